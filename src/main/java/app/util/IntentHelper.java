/*
 * Builds Android Intents for app and location settings, map positions, email and file sharing,
 * dialing, SMS, arbitrary URIs, calendar events and new contacts, and launches them. Every
 * launcher funnels into startIntentSafely, which returns false instead of throwing when the start
 * fails and shows the error text as a toast. startIntent adds FLAG_ACTIVITY_NEW_TASK whenever no
 * Activity can be found behind the context. File-based helpers convert File objects to Uris
 * through FileUtils and delegate to the Uri-based methods. The nested PhoneType, EmailType and
 * PostalType enums map their constants to the ContactsContract type codes that insertContact puts
 * into its extras.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import app.prefs.StorageLocation;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.PermissionUtils;

import de.zentedor.tools.ui.ViewUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class IntentHelper
{
	public static final StorageLocation EXTERNAL_FILES_LOCATION = StorageLocation.stExternalFiles_DCIM;
	public static final PermissionUtils.Permission READ_EXTERNAL_STORAGE_PERMISSION = PermissionUtils.Permission.permissionReadExternalStorage;

  /**
   * Targets the system details page for this app by packing the package name into a package: URI.
   * newTask adds FLAG_ACTIVITY_NEW_TASK for callers that start it from outside an Activity.
   */
  public static final Intent createAppSettingsIntent(Context context, boolean newTask)
  {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

    if (newTask)
    {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    intent.setData(Uri.fromParts("package", context.getPackageName(), null));

    return intent;
  }

  public static final Intent createLocationSettingsIntent()
  {
    return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
  }

  /**
   * Does nothing for a null intent, and on the older path a null context or uri also skips the
   * grant. The grants there go to every package whose activity matches the intent under
   * MATCH_DEFAULT_ONLY, the same filter an implicit start applies.
   */
  private static final void grantUriPermissions(Context context, Intent intent, Uri uri)
  {
    if (intent != null)
    {
    	// Seit Android API Level 21 gibt es mit folgender Zeile die problemlose
			// Möglichkeit, direkt die nötigen Permissions zu erteilen!
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    	{
    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
    				          Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    	}
    	else if ((context != null) && (uri != null))
      {
      	// Unterhalb von API-Level 21 gibt es keine direkte Möglichkeit, die
      	// Zugriffsrechte auf einen "content://"-Uri für das aufgerufene
      	// Intent zu erteilen! Daher sucht man sich hier alle möglichen Ziele,
      	// die passende Intent-Filter haben, und erteilt diesen dann Rechte!
        PackageManager packageMgr = context.getPackageManager();

        if (packageMgr != null)
        {
          List<ResolveInfo> resolveInfoList
            = packageMgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

          for (ResolveInfo resolveInfo : resolveInfoList)
          {
            if (resolveInfo != null)
            {
              context.grantUriPermission(resolveInfo.activityInfo.packageName,
                                          uri,
                                          Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                          Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
          }
        }
      }
    }
  }

  /**
   * Longitude is handed over before latitude because that is the parameter order of
   * openMapAtLatLng.
   */
  public static final boolean openMapAtCoordinates(Context context, double latitude, double longitude)
  {
    String sLatitude = "" + latitude;
    String sLongitude = "" + longitude;
    return openMapAtLatLng(context, sLongitude, sLatitude);
  }

  /**
   * Passes the two values on to startMapIntent in latitude-first order.
   */
  public static final boolean openMapAtLatLng(Context context, String sLongitude, String sLatitude)
  {
    return startMapIntent(context, sLatitude, sLongitude, null);
  }

  /**
   * Commas are replaced with dots so coordinates written with a decimal comma still form a geo
   * URI, and a null coordinate becomes 0. The address, when it has text, is appended as a q query.
   * Example: lati 48,1, longi 11,5 and address X give geo:48.1,11.5?q=X.
   */
  private static final boolean startMapIntent(Context context, String lati, String longi, String fullAddress)
  {
    String sLatitude = (lati != null) ? StringUtils.replaceRegex(lati, ",", ".") : "0";
    String sLongitude = (longi != null) ? StringUtils.replaceRegex(longi, ",", ".") : "0";
    String sQueryStr = StringUtils.hasText(fullAddress) ? "?q=" + fullAddress : "";

    // Beispiel für Koordinaten in Mainz, D
    // mapContent = geo:50.0,8.39
    String mapCallContent = "geo:" + sLatitude + "," + sLongitude + sQueryStr;
    Uri mapUri = Uri.parse(mapCallContent);
    Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);

    return startIntentSafely(context, mapIntent);
  }

	/**
	 * Returns false for a null Uri without using the context. Otherwise it opens a chooser around
	 * an ACTION_SEND email that carries the file as a PDF stream, and adds one extra entry for
	 * each app that can ACTION_VIEW the Uri as a PDF.
	 */
	public static final boolean shareUriAsAttachment(Context context, Uri fileUri, String title, String emailSubject, String[] emailAddresses, String emailBody)
	{
		boolean bResult = true;

		if (fileUri != null)
		{
			PackageManager packageManager = context.getPackageManager();

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			Intent intent = new Intent(Intent.ACTION_VIEW);

			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
			emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			emailIntent.setType("application/pdf");
			intent.setDataAndType(fileUri, "application/pdf");

			Intent openInChooser = Intent.createChooser(emailIntent, title);

			// Each viewer found here becomes an explicit component intent, gets access to the Uri
			// and is wrapped in a LabeledIntent with the app's label and icon.
			// EXTRA_INITIAL_INTENTS puts these entries at the front of the chooser list, next to
			// the email targets.
			List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
			Intent[] intentChooser = new Intent[resInfo.size()];

			for (int i = 0; i < resInfo.size(); i++)
			{
				ResolveInfo ri = resInfo.get(i);
				String packageName = ri.activityInfo.packageName;
				Intent chooserIntent = new Intent();

				chooserIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				chooserIntent.setAction(Intent.ACTION_VIEW);
				chooserIntent.setDataAndType(fileUri, "application/pdf");

				IntentHelper.grantUriPermissions(context, chooserIntent, fileUri);
				intentChooser[i] = new LabeledIntent(chooserIntent, packageName, ri.loadLabel(packageManager) + " ", ri.icon);
			}

			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentChooser);

			boolean bStarted = startIntentSafely(context, openInChooser);

			bResult = bStarted;
		}
		else
		{
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Converts the File with FileUtils.toUri and delegates. Whatever Uri that yields, including
	 * null, goes to shareUriAsAttachment.
	 */
	public static final boolean shareFileAsAttachment(Context context, File file, String title, String emailSubject, String[] emailAddresses, String emailBody)
	{
		Uri fileUri = FileUtils.toUri(context, file);

		return shareUriAsAttachment(context, fileUri, title, emailSubject, emailAddresses, emailBody);
	}

  /**
   * The action depends on the attachment count: more than one needs ACTION_SEND_MULTIPLE with a
   * list extra, otherwise ACTION_SEND with a single stream. Recipient, subject and body are added
   * only when they are non-null.
   */
  public static final boolean sendEmailWithAttachments(Context context, String emailAddress, String emailSubject, String emailBody, List<Uri> attachments, boolean isHtml)
  {
    int attachmentCount = CollectionUtils.sizeOf(attachments);
    Intent emailIntent = new Intent((attachmentCount > 1) ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

    if (emailAddress != null)
    {
    	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
    }

    if (emailSubject != null)
    {
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
    }

    if (emailBody != null)
    {
      String emailContent = emailBody;

      // Missing tags are added in the order body, html, then doctype. So the bare text Hi becomes
      // <!DOCTYPE html><html><body>Hi</body></html> before fromHtml turns it into styled text.
      if (isHtml)
      {
      	if (!emailContent.contains("<body>"))
      	{
      		emailContent = "<body>" + emailContent;
      	}
      	if (!emailContent.contains("</body>"))
      	{
      		emailContent = emailContent + "</body>";
      	}
      	if (!emailContent.contains("<html>"))
      	{
      		emailContent = "<html>" + emailContent;
      	}
      	if (!emailContent.contains("</html>"))
      	{
      		emailContent = emailContent + "</html>";
      	}
      	if (!emailContent.contains("<!DOCTYPE html>"))
      	{
      		emailContent = "<!DOCTYPE html>" + emailContent;
      	}

      	CharSequence emailText = StringUtils.fromHtml(context, emailContent);

      	emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
      }
      else
      {
      	emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
      }
    }

    // A single attachment is passed on as it is. With several, null entries are dropped before the
    // list goes into EXTRA_STREAM.
    if (attachmentCount == 1)
    {
      emailIntent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
    }
    else if (attachmentCount > 1)
    {
      ArrayList<Uri> uris = new ArrayList<Uri>();

      for (Uri uri : attachments)
      {
        if (uri != null)
        {
          uris.add(uri);
        }
      }

      emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
    }

    // HTML bodies always use text/html. Plain mail uses text/plain when several files are attached
    // and message/rfc822 otherwise.
    emailIntent.setType(isHtml ? "text/html"
    		                       : (attachmentCount > 1) ? "text/plain"
    					                                       : "message/rfc822");

    return startIntentSafely(context, emailIntent);
  }

  /**
   * Routes through the File-array overload with null as the attachments.
   */
  public static final boolean sendEmail(Context context, String emailAddress, String emailSubject, String emailBody, boolean isHtml)
  {
    return sendEmailWithFileArray(context, emailAddress, emailSubject, emailBody, isHtml, null);
  }

  /**
   * Each File becomes a Uri in list order. A null list is passed on as null.
   */
  public static final boolean sendEmailWithFiles(Context context, String emailAddress, String emailSubject, String emailBody, boolean isHtml, List<File> attachments)
  {
    List<Uri> uriAttachments = null;

    if (attachments != null)
    {
      uriAttachments = new ArrayList<Uri>();
      for (File file : attachments)
      {
        uriAttachments.add(FileUtils.toUri(context, file));
      }
    }

    return sendEmailWithAttachments(context, emailAddress, emailSubject, emailBody, uriAttachments, isHtml);
  }

  /**
   * ArrayUtils.asList adapts the varargs array to the list that sendEmailWithFiles expects.
   */
  public static final boolean sendEmailWithFileArray(Context context, String emailAddress, String emailSubject, String emailBody, boolean isHtml, File... attachments)
  {
    return sendEmailWithFiles(context, emailAddress, emailSubject, emailBody, isHtml, ArrayUtils.asList(attachments));
  }

  public static final boolean openLocationSettings(Context context)
  {
    boolean bResult = false;
    Intent intent = createLocationSettingsIntent();

    bResult = startIntentSafely(context, intent);

    return bResult;
  }

  /**
   * A null or blank number returns false. ACTION_DIAL only fills in the dialer and does not place
   * the call.
   */
  public static final boolean dialPhone(Context context, String phoneNumber)
  {
    boolean bResult = false;

		if (StringUtils.hasText(phoneNumber))
		{
      phoneNumber = phoneNumber.trim();

      Intent intent = new Intent(Intent.ACTION_DIAL);
      intent.setData(StringUtils.parseUri("tel:" + phoneNumber));

      bResult = startIntentSafely(context, intent);
		}

    return bResult;
  }

	/**
	 * Recipients are joined with ", " into one smsto: URI, and the text goes under the sms_body
	 * extra, with null text sent as empty. A null recipients array returns false.
	 */
	public static final boolean sendSms(Context context, String msgText, String... recipients)
	{
		boolean bResult = false;

		if (recipients != null )
		{
			String toArg = StringUtils.join(recipients, ", ");
			Uri uri = StringUtils.parseUri("smsto:" + toArg);
			Intent sendto = new Intent(Intent.ACTION_SENDTO, uri);

			sendto.putExtra("sms_body", StringUtils.nullToEmpty(msgText));

			bResult = startIntentSafely(context, sendto);
		}

		return bResult;
	}

  /**
   * The string is parsed as an intent: URI, so the action, target and extras all travel inside the
   * text. Malformed syntax is logged and returns false.
   */
  public static final boolean openIntentUri(Context context, String uri)
  {
    boolean bResult = false;

    if (uri != null)
    {
      try
      {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);

        bResult = startIntentSafely(context, intent);
      }
      catch (URISyntaxException e)
      {
        Logger.log(IntentHelper.class, e, true);
      }
    }

    return bResult;
  }

  /**
   * A null Uri gives false. Otherwise ACTION_VIEW lets the system choose an app by the Uri's
   * scheme and type.
   */
  public static final boolean viewUri(Context context, Uri uri)
  {
    boolean bResult = false;

    if (uri != null)
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);

      bResult = startIntentSafely(context, intent);
    }

    return bResult;
  }

  /**
   * The result of parseUri, null included, is handed straight to viewUri.
   */
  public static final boolean viewUrl(Context context, String url)
  {
    boolean bResult = false;
    Uri uri = StringUtils.parseUri(url);

    bResult = viewUri(context, uri);

    return bResult;
  }

	/**
	 * Uses ACTION_EDIT with the calendar event item MIME type, so the event opens prefilled for
	 * the user to confirm. A null title or description is sent as empty.
	 */
	public static final boolean insertCalendarEvent(Context context, String title, String description, long startMillis, long endMillis, String location)
	{
		boolean bResult = false;
		Intent intent = new Intent(Intent.ACTION_EDIT);

    intent.setType("vnd.android.cursor.item/event");
    intent.putExtra("title", StringUtils.nullToEmpty(title));
    intent.putExtra("description", StringUtils.nullToEmpty(description));
    {
      // The two times are ordered so beginTime never exceeds endTime. Example: startMillis 5000
      // and endMillis 1000 are stored as begin 1000 and end 5000.
      boolean startDateBeforeEndDate = startMillis <= endMillis;

      intent.putExtra("beginTime", startDateBeforeEndDate ? startMillis : endMillis);
      intent.putExtra("endTime", startDateBeforeEndDate ? endMillis : startMillis);
    }
    // The location is added only when it has text.
    if (StringUtils.hasText(location))
    {
    	intent.putExtra("eventLocation", location);
    }

    bResult = startIntentSafely(context, intent);

		return bResult;
	}

	/**
	 * A null date becomes 0 through DateHelper.toMillis before the range is ordered.
	 */
	public static final boolean insertCalendarEventDates(Context context,
	                                                     String title, String description,
	                                                     Date startDate, Date endDate, String location)
	{
		boolean bResult = false;

		bResult = insertCalendarEvent(context,
			                            title, description,
			                            DateHelper.toMillis(startDate), DateHelper.toMillis(endDate),
			                            location);

		return bResult;
	}

  /**
   * Each phone kind is paired in CODES with a ContactsContract phone type code, and every constant
   * has a row.
   */
  public enum PhoneType
	{
		ptCustom,
		ptAssistant,
		ptCallback,
		ptCar,
		ptCompanyMain,
		ptFaxHome,
		ptFaxWork,
		ptHome,
		ptIsdn,
		ptMain,
		ptMms,
		ptMobile,
		ptOther,
		ptOtherFax,
		ptPager,
		ptRadio,
		ptTelex,
		ptTtyTdd,
		ptWork,
		ptWorkMobile,
		ptWorkPager;

	  /**
	   * Each row holds a constant and its Integer code. codeFor reads the code with a cast, so the
	   * second column must stay an Integer.
	   */
	  private static final Object[][] CODES
	    = {
	    		{ ptAssistant, ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT },
	    		{ ptCallback, ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK },
	    		{ ptCar, ContactsContract.CommonDataKinds.Phone.TYPE_CAR },
	    		{ ptCompanyMain, ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN },
	        { ptFaxHome, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME },
	        { ptFaxWork, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK },
	        { ptHome, ContactsContract.CommonDataKinds.Phone.TYPE_HOME },
	        { ptIsdn, ContactsContract.CommonDataKinds.Phone.TYPE_ISDN },
	        { ptMain, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN },
	        { ptMms, ContactsContract.CommonDataKinds.Phone.TYPE_MMS },
	        { ptMobile, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE },
	        { ptOther, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER },
	        { ptOtherFax, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX },
	        { ptPager, ContactsContract.CommonDataKinds.Phone.TYPE_PAGER },
	        { ptRadio, ContactsContract.CommonDataKinds.Phone.TYPE_RADIO },
	        { ptTelex, ContactsContract.CommonDataKinds.Phone.TYPE_TELEX },
	        { ptTtyTdd, ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD },
	        { ptWork, ContactsContract.CommonDataKinds.Phone.TYPE_WORK },
	        { ptWorkMobile, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE },
	        { ptWorkPager, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER },
	        { ptCustom, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM }
	      };

	  /**
	   * Scans CODES in order and stops once a match stores its code; this works because
	   * ContactsContract type codes are not negative. A value with no row, including null, gives
	   * -1.
	   */
	  private static final int codeFor(PhoneType phoneType)
	  {
	    int result = -1;
	    int i = 0;

	    while ((result < 0) && (i < CODES.length))
	    {
	      if (phoneType == CODES[i][0])
	      {
	        result = (Integer) CODES[i][1];
	      }
	      else
	      {
	        i++;
	      }
	    }

	    return result;
	  }
	} // class PhoneType

	/**
	 * Maps email kinds to ContactsContract email type codes, looked up the same way as PhoneType.
	 */
	public enum EmailType
	{
		etCustom,
		etHome,
		etMobile,
		etWork,
		etOther;

	  private static final Object[][] CODES
	    = {
	        { etHome, ContactsContract.CommonDataKinds.Email.TYPE_HOME },
	        { etMobile, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE },
	        { etWork, ContactsContract.CommonDataKinds.Email.TYPE_WORK },
	        { etOther, ContactsContract.CommonDataKinds.Email.TYPE_OTHER },
	        { etCustom, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM }
	      };

	  /**
	   * Returns -1 for null or any value without a row.
	   */
	  private static final int codeFor(EmailType emailType)
	  {
	    int result = -1;
	    int i = 0;

	    while ((result < 0) && (i < CODES.length))
	    {
	      if (emailType == CODES[i][0])
	      {
	        result = (Integer) CODES[i][1];
	      }
	      else
	      {
	        i++;
	      }
	    }

	    return result;
	  }
	} // class EmailType

	/**
	 * Maps postal address kinds to ContactsContract structured postal type codes.
	 */
	public enum PostalType
  {
	  pttCustom,
	  pttHome,
	  pttWork,
	  pttOther;

    private static final Object[][] CODES
      = {
    		{ pttHome, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME },
    		{ pttWork, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK },
    		{ pttOther, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER },
    		{ pttCustom, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM }
        };

    /**
     * Returns -1 for null or any value without a row.
     */
    private static final int codeFor(PostalType postalType)
    {
      int result = -1;
      int i = 0;

      while ((result < 0) && (i < CODES.length))
      {
        if (postalType == CODES[i][0])
        {
          result = (Integer) CODES[i][1];
        }
        else
        {
          i++;
        }
      }

      return result;
    }
  } // class PostalType

	/**
	 * Opens the contacts insert screen prefilled with name, company, phones, emails and addresses.
	 * Each value list is walked together with its type list up to the longer of the two, so a
	 * missing type defaults to the other kind and a missing value becomes null.
	 */
	public static final boolean insertContact(Context context,
	                                          String displayName,
	                                          String company,
	                                          List<String> street,
	                                          List<String> city,
	                                          List<String> region,
	                                          List<String> postCode,
	                                          List<PostalType> postalTypes,
	                                          List<String> phoneNumbers,
	                                          List<PhoneType> phoneTypes,
	                                          List<String> emails,
	                                          List<EmailType> emailTypes)
	{
		boolean bResult = false;
		Intent intent = new Intent(Intent.ACTION_INSERT);

    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);

  	final String EMAIL = ContactsContract.Intents.Insert.EMAIL;
  	final String EMAIL_TYPE = ContactsContract.Intents.Insert.EMAIL_TYPE;
  	final String POSTAL = ContactsContract.Intents.Insert.POSTAL;
  	final String POSTAL_TYPE = ContactsContract.Intents.Insert.POSTAL_TYPE;

  	int phoneIndex = 0;
  	int phoneCount = (phoneNumbers != null) ? phoneNumbers.size() : 0;
  	int phoneTypeCount = (phoneTypes != null) ? phoneTypes.size() : 0;
  	// Example: two numbers and three types give three passes, and the third pass has a null
  	// number.
  	phoneCount = (phoneCount >= phoneTypeCount) ? phoneCount : phoneTypeCount;

  	while (phoneIndex < phoneCount)
  	{
  		String phoneTypeName = null;
  		String phoneName = null;

  		// Index 0 fills the primary phone keys, index 1 the secondary keys, and every later index
  		// the tertiary keys.
  		switch (phoneIndex)
  		{
  		case 0:
  			phoneTypeName = ContactsContract.Intents.Insert.PHONE_TYPE;
  			phoneName = ContactsContract.Intents.Insert.PHONE;
  			break;

      case 1:
        phoneTypeName = ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE;
        phoneName = ContactsContract.Intents.Insert.SECONDARY_PHONE;
        break;

      default:
        phoneTypeName = ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
        phoneName = ContactsContract.Intents.Insert.TERTIARY_PHONE;
        break;
  		}

  		PhoneType phoneType = CollectionUtils.getOrDefault(phoneTypes, phoneIndex, PhoneType.ptOther);
  		int phoneTypeCode = PhoneType.codeFor(phoneType);

  		intent.putExtra(phoneTypeName, phoneTypeCode);
      intent.putExtra(phoneName, CollectionUtils.getOrNull(phoneNumbers, phoneIndex));

      phoneIndex++;
  	}

  	int emailIndex = 0;
  	int emailCount = (emails != null) ? emails.size() : 0;
  	int emailTypeCount = (emailTypes != null) ? emailTypes.size() : 0;
  	emailCount = (emailCount >= emailTypeCount) ? emailCount : emailTypeCount;

    while (emailIndex < emailCount)
    {
    	EmailType emailType = CollectionUtils.getOrDefault(emailTypes, emailIndex, EmailType.etOther);
  		int emailTypeCode = EmailType.codeFor(emailType);

    	intent.putExtra(EMAIL_TYPE, emailTypeCode);
    	intent.putExtra(EMAIL, CollectionUtils.getOrNull(emails, emailIndex));

    	emailIndex++;
    }

  	int postalIndex = 0;
    int cityCount = (city != null) ? city.size() : 0;
    int streetCount = (street != null) ? street.size() : 0;
    int regionCount = (region != null) ? region.size() : 0;
    int postCodeCount = (postCode != null) ? postCode.size() : 0;
    int postalTypeCount = (postalTypes != null) ? postalTypes.size() : 0;
    // The number of address passes is the largest of the five list sizes. Each pass joins street,
    // city, region and post code with ", ", and a missing type defaults to the other kind.
    cityCount = (cityCount >= streetCount) ? cityCount : streetCount;
    cityCount = (cityCount >= regionCount) ? cityCount : regionCount;
    cityCount = (cityCount >= postCodeCount) ? cityCount : postCodeCount;
    cityCount = (cityCount >= postalTypeCount) ? cityCount : postalTypeCount;

    while (postalIndex < cityCount)
    {
      PostalType postalType = CollectionUtils.getOrDefault(postalTypes, postalIndex, PostalType.pttOther);
  		int postalTypeCode = PostalType.codeFor(postalType);

      intent.putExtra(POSTAL_TYPE, postalTypeCode);
      intent.putExtra(POSTAL, StringUtils.joinWithSeparator(", ",
      	                                                    CollectionUtils.getOrNull(street, postalIndex),
      	                                                    CollectionUtils.getOrNull(city, postalIndex),
      	                                                    CollectionUtils.getOrNull(region, postalIndex),
      	                                                    CollectionUtils.getOrNull(postCode, postalIndex)));

      postalIndex++;
    }

    bResult = startIntentSafely(context, intent);

		return bResult;
	}

  /**
   * A null context or intent returns false without trying. Any exception from the start, such as
   * no activity handling the intent, is logged and its localized message shown as a short toast.
   */
  public static final boolean startIntentSafely(Context context, Intent intent)
  {
    boolean bResult = false;

    if ((context != null) && (intent != null))
    {
      try
      {
        startIntent(context, intent);
        bResult = true;
      }
      catch (Exception exc)
      {
        String logMsg = exc.getLocalizedMessage();

        Logger.log(IntentHelper.class, exc, true);
        ViewUtils.showToastText(ViewUtils.getActivity(context), logMsg, Toast.LENGTH_SHORT);
        bResult = false;
      }
    }

    return bResult;
  }

  public static final void startIntent(Context context, Intent intent)
  {
  	// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
  	// context such as the application context. The flag is added only when no Activity can be
  	// found.
  	Context activity = ViewUtils.getActivity(context);
  	context = (activity != null) ? activity : context;
  	if (!(context instanceof Activity))
  	{
  	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	}
  	context.startActivity(intent);
  }
}
