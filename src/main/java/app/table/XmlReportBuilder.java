/*
 * Builds an XML DOM report layout from the table's drawing calls, using short element and
 * attribute names throughout. buildDocument must run first: it creates the document, root
 * settings, a shared style sheet and the header, detail and footer containers that getSectionNode
 * hands out. addImage and addTextBox then append items to a section, turning tenths of a
 * millimetre into millimetre strings and shifting items outside header and footer down by
 * sectionIndex page heights. Attributes equal to the declared defaults are left out, and a text
 * box left with nothing to say is removed again.
 */
package app.table;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.EnumSet;

import crypt.CipherConfig;
import app.model.report.FontStyle;
import app.model.report.PictureStyle;
import app.model.report.PrintFont;
import app.model.report.ReportSection;
import app.model.report.TextAlign;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util.UnsignedConversions;
import app.util2.ImageEncoder;
import app.util2.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class XmlReportBuilder {

	/**
	 * Null until buildDocument and package-visible so ReportDocumentSource can hand it out; each
	 * buildDocument call replaces it, dropping items added earlier.
	 */
	Document document = null;

	private final String reportName;
	private final int originX;
	private final int originY;

	private Node reportRoot = null;
	private Node headerNode = null;
	private Node detailNode = null;
	private Node footerNode = null;

	/**
	 * 1-based page counter advanced by BitmapRenderer after each page image; buildDocument does
	 * not reset it.
	 */
	int sectionIndex = 1;

	XmlReportBuilder(String reportName) {
		this.originX = 0;
		this.originY = 0;
		this.reportName = reportName;
	}

	private final void addSectionLabel(BaseTable table, RectF bounds, int bgColor, ReportSection section) {
		final float height = bounds.height();
		// The label is a text box with no text sized by bounds, default colors and default-font
		// style; whether it survives depends on the pruning at the end of addTextBox.
		addTextBox(table, null, height, bounds, null, section, TextAlign.taDefault, Color.BLACK, bgColor, null);
	}

	final void addImage(BaseTable table, Bitmap bitmap, PointF place, PointF size, ReportSection section, boolean shrink, boolean png) {
		// PNG is lossless, so the quality of 50 only affects the JPEG path; the shrink argument is
		// passed on as the encrypt flag.
		final String data = ImageEncoder.encode(bitmap, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 50);
		addImageData(table, data, place, size, section, shrink, png);
	}

	private final void addImageData(BaseTable table, String imageData, PointF place, PointF size, ReportSection section, boolean encrypt, boolean png) {
		// Sections other than header and footer, rsecUndefined included, go to the detail
		// container.
		final Node root = getSectionNode(section);
		final Node picture = XmlUtil.appendElement(document, root, "k");
		final String key = "YHkG9bLtXHtAp/FTtE8Q52ipmuXYo9r+gONNiGtejMU=";
		final String iv = "rmWgmg4QN5rMxbc3SNGcOg==";
		final String imageValue = !encrypt ? imageData : new CipherConfig.CipherParams(CipherConfig.CipherMode.cmCBC,
			CipherConfig.KeySize.ks256, CipherConfig.PaddingMode.pmPKCS7, key, iv, 0, 0).encrypt(null, new CipherConfig()
			.setKeySize(CipherConfig.KeySize.ks256)
			.setCipherMode(CipherConfig.CipherMode.cmCBC)
			.setPaddingMode(CipherConfig.PaddingMode.pmPKCS7)
			.setUseIv(true), imageData);
		// a1 records whether x holds the encrypted form of the image data rather than the plain
		// encoding.
		final boolean hasIv = encrypt;
		XmlUtil.setAttr(document, picture, "x", StringUtils.nullToEmpty(imageValue), true);
		XmlUtil.setAttr(document, picture, "h", toMm(place.x), true);
		XmlUtil.setAttr(document, picture, "u", toMm(adjustTop(table, place.y, section)), true);
		XmlUtil.setAttr(document, picture, "z", toMm(size.x), true);
		XmlUtil.setAttr(document, picture, "f", toMm(size.y), true);
		XmlUtil.setAttr(document, picture, "k", png ? "image/png" : "image/jpeg", true);
		XmlUtil.setAttr(document, picture, "r", toStretchName(PictureStyle.psStretch), true);
		XmlUtil.setAttr(document, picture, "a1", hasIv);
		final Node ex = XmlUtil.appendElement(document, picture, "p");
		XmlUtil.setAttr(document, ex, "t", "Right", true);
		final Node style = XmlUtil.appendElement(document, ex, "p");
		XmlUtil.setAttr(document, style, "o", "NoRepeat", true);
		XmlUtil.setAttr(document, style, "k", !png ? "image/jpeg" : "image/png", true);
	}

	private final void addTextBox(BaseTable table, String text, float cellHeight, RectF bounds, EnumSet<FontStyle> style, ReportSection section, TextAlign align, int fgColor, int bgColor, PrintFont printFont) {
		// A null style set simply means no bold, italic or underline.
		if (bounds == null) return;
		// set when the options node carries attributes
		boolean xmlDirty = false;
		// set when the font node carries attributes
		boolean fontDirty = false;
		// getVerticalAlign supplies the table's default font; it is used when printFont is null,
		// and only a different font object whose name differs ignoring case writes a name
		// attribute.
		final PrintFont base = table.getVerticalAlign();
		final PrintFont font;
		if (printFont == null) {
			font = base;
		} else {
			font = printFont;
		}
		// Boxes with text get one extra unit of width, e.g. a 200-unit cell is written as 20.1 mm
		// instead of 20.0 mm.
		final float width = bounds.width() + (StringUtils.hasText(text) ? 1f : 0f);
		final Node root = getSectionNode(section);
		// Curly braces become parentheses, so {x} is stored as (x).
		final String cleanText = StringUtils.replaceLiteralNullSafe(
			StringUtils.replaceLiteralNullSafe(
				text,
				"{", "("), "}", ")"
		);
		final Node tag = XmlUtil.appendElement(document, root, "t");
		XmlUtil.setAttr(document, tag, "z", toMm(width), true);
		XmlUtil.setAttr(document, tag, "f", toMm(cellHeight), true);
		XmlUtil.setAttr(document, tag, "h", toMm(bounds.left));
		XmlUtil.setAttr(document, tag, "u", toMm(adjustTop(table, bounds.top, section)), true);
		XmlUtil.setAttr(document, tag, "x", StringUtils.nullToEmpty(cleanText), true);
		XmlUtil.setAttr(document, tag, "l", false, true);
		XmlUtil.setAttr(document, tag, "s", "t", true);
		final Node options = XmlUtil.appendElement(document, tag, "p");
		// Alignment is written only when it differs from BaseTable.DEFAULT_ALIGN, which the style
		// sheet declares; background and text color only when not white and black, the
		// report-level defaults.
		if (align != BaseTable.DEFAULT_ALIGN) {
			xmlDirty = true;
			XmlUtil.setAttr(document, options, "t", toAlignmentName(align), true);
		}
		if (bgColor != Color.WHITE) {
			xmlDirty = true;
			XmlUtil.setAttr(document, options, "a", toColorString(bgColor), true);
		}
		if (fgColor != Color.BLACK) {
			xmlDirty = true;
			XmlUtil.setAttr(document, options, "a2", toColorString(fgColor), true);
		}
		final Node font2 = XmlUtil.appendElement(document, options, "b");
		if (font != base) {
			final String name = font.getFontName();
			if (!StringUtils.equalsIgnoreCase(name, base.getFontName())) {
				fontDirty = true;
				XmlUtil.setAttr(document, font2, "m", name, true);
			}
		}
		// The cell height doubles as the font size and is written, through toPointSizeMm, only
		// when it differs from the table's font size.
		if (cellHeight != table.getFontSize()) {
			fontDirty = true;
			XmlUtil.setAttr(document, font2, "q", toPointSizeMm(cellHeight), true);
		}
		final boolean bold = style != null && style.contains(FontStyle.fsBold);
		if (bold) {
			fontDirty = true;
			XmlUtil.setAttr(document, font2, "b", bold, true);
		}
		final boolean italic = style != null && style.contains(FontStyle.fsItalic);
		if (italic) {
			fontDirty = true;
			XmlUtil.setAttr(document, font2, "g", italic, true);
		}
		final boolean underline = style != null && style.contains(FontStyle.fsUnderline);
		if (underline) {
			fontDirty = true;
			XmlUtil.setAttr(document, font2, "w", underline, true);
		}
		// Pruning runs inner to outer: an empty font node is removed, then empty options, then the
		// element itself when its text is also empty.
		if (!fontDirty) {
			XmlUtil.removeChild(options, font2);
			if (!xmlDirty) {
				XmlUtil.removeChild(tag, options);
				if (StringUtils.isEmpty(cleanText)) {
					XmlUtil.removeChild(root, tag);
				}
			}
		}
	}

	private static final String toAlignmentName(TextAlign align) {
		switch (align) {
			case taCenter:
				return "Center";
			case taRightJustify:
				return "Right";
			default:
				return "Left";
		}
	}

	private static final String toColorString(int color) {
		// Writes the red, green and blue channels as decimals and drops alpha, so 0xFF336699 gives
		// 51,102,153.
		return String.valueOf(UnsignedConversions.toUnsignedLong(Color.red(color)))
			+ "," + String.valueOf(UnsignedConversions.toUnsignedLong(Color.green(color)))
			+ "," + String.valueOf(UnsignedConversions.toUnsignedLong(Color.blue(color)))
		;
	}

	// items outside header and footer are shifted down by the pages already emitted
	private final float adjustTop(BaseTable table, float value, ReportSection section) {
		// Example: with sectionIndex 3 and a page height of 2970, a detail item at top 100 is
		// placed at 6040; header and footer items keep their own top.
		switch (section) {
			case rsecHeader:
			case rsecFooter:
				break;
			default:
				final int pageHeight = table.getSize().y;
				value += (float) ((sectionIndex - 1) * pageHeight);
				break;
		}
		return value;
	}

	private final Node getSectionNode(ReportSection section) {
		// All three containers are null until buildDocument has run.
		switch (section) {
			case rsecDetail:
				return detailNode;
			case rsecHeader:
				return headerNode;
			case rsecFooter:
				return footerNode;
			default:
				return detailNode;
		}
	}

	final void buildDocument(BaseTable table) {
		final String unit = "l";
		// Each call starts a fresh document and replaces all section nodes.
		final XmlUtil.DocumentHolder holder = XmlUtil.newBuilder(unit);
		document = holder.getDocument();
		reportRoot = holder.getNode();
		XmlUtil.setAttr(document, reportRoot, "z", toMm(table.getSize().x), true);
		XmlUtil.setAttr(document, reportRoot, "e", StringUtils.nullToEmpty(reportName), true);
		XmlUtil.setAttr(document, reportRoot, "m", "Report", true);
		XmlUtil.setAttr(document, reportRoot, "a0", "http://schemas.telerik.com/reporting/2012/3", true);
		final Node defaultTextStyle = XmlUtil.appendElement(document, reportRoot, "p");
		// These report-level colors are the defaults addTextBox compares against before writing a
		// or a2.
		XmlUtil.setAttr(document, defaultTextStyle, "a", "White", true);
		XmlUtil.setAttr(document, defaultTextStyle, "a2", "Black", true);
		XmlUtil.setAttr(document, defaultTextStyle, "a0", "", true);
		// The panel holds header, detail and footer in that order; each gets a style child p and
		// an item container c, and those containers become headerNode, detailNode and footerNode.
		// Header and footer have zero height, detail 1mm.
		final Node panel = XmlUtil.appendElement(document, reportRoot, "c");
		XmlUtil.setAttr(document, panel, "a0", "", true);
		final Node header = XmlUtil.appendElement(document, panel, "h");
		XmlUtil.setAttr(document, header, "f", toMm(0f), true);
		XmlUtil.setAttr(document, header, "m", "HeaderSection", true);
		final Node style1 = XmlUtil.appendElement(document, header, "p");
		headerNode = XmlUtil.appendElement(document, header, "c");
		final Node detail = XmlUtil.appendElement(document, panel, "a");
		XmlUtil.setAttr(document, detail, "f", "1mm", true);
		XmlUtil.setAttr(document, detail, "m", "ContentSection", true);
		final Node style2 = XmlUtil.appendElement(document, detail, "p");
		detailNode = XmlUtil.appendElement(document, detail, "c");
		final Node footer = XmlUtil.appendElement(document, panel, "i");
		XmlUtil.setAttr(document, footer, "f", toMm(0f), true);
		XmlUtil.setAttr(document, footer, "m", "FooterSection", true);
		final Node style3 = XmlUtil.appendElement(document, footer, "p");
		footerNode = XmlUtil.appendElement(document, footer, "c");
		// style sheet begin
		final Node sheet = XmlUtil.appendElement(document, reportRoot, "s");
		XmlUtil.setAttr(document, sheet, "a0", "", true);
		final Node style4 = XmlUtil.appendElement(document, sheet, "q");
		final Node style5 = XmlUtil.appendElement(document, style4, "p");
		final Node style6 = XmlUtil.appendElement(document, style5, "g");
		XmlUtil.setAttr(document, style6, "h", toMm(0f), true);
		XmlUtil.setAttr(document, style6, "p", toMm(0f), true);
		final Node style9 = XmlUtil.appendElement(document, style4, "m");
		Node style10 = XmlUtil.appendElement(document, style9, "u");
		XmlUtil.setAttr(document, style10, "v", "TextItemBase", true);
		style10 = XmlUtil.appendElement(document, style9, "u");
		XmlUtil.setAttr(document, style10, "v", "HtmlTextBox", true);
		// Second style rule sets the default alignment and the table's default font name and size
		// with bold, italic and underline off, selected for ReportItemBase; addTextBox omits font
		// attributes that match it.
		final Node style11 = XmlUtil.appendElement(document, sheet, "q");
		final Node style12 = XmlUtil.appendElement(document, style11, "p");
		XmlUtil.setAttr(document, style12, "y", true, true);
		XmlUtil.setAttr(document, style12, "t", toAlignmentName(BaseTable.DEFAULT_ALIGN), true);
		final Node style13 = XmlUtil.appendElement(document, style12, "b");
		XmlUtil.setAttr(document, style13, "m", table.getVerticalAlign().getFontName(), true);
		XmlUtil.setAttr(document, style13, "q", toPointSizeMm(table.getFontSize()), true);
		XmlUtil.setAttr(document, style13, "b", false, true);
		XmlUtil.setAttr(document, style13, "g", false, true);
		XmlUtil.setAttr(document, style13, "w", false, true);
		final Node style15 = XmlUtil.appendElement(document, style11, "m");
		final Node style18 = XmlUtil.appendElement(document, style15, "r");
		XmlUtil.setAttr(document, style18, "v", "ReportItemBase", true);
		XmlUtil.setAttr(document, style18, "s", "t", true);
		// style sheet end
		final Node settings = XmlUtil.appendElement(document, reportRoot, "j");
		XmlUtil.setAttr(document, settings, "a0", "", true);
		final Node settingsOptions = XmlUtil.appendElement(document, settings, "j");
		XmlUtil.setAttr(document, settingsOptions, "n", "A4", true);
		final Node style21 = XmlUtil.appendElement(document, settingsOptions, "e");
		final Node style22 = XmlUtil.appendElement(document, style21, "f");
		XmlUtil.setAttr(document, style22, "h", toMm(0f), true);
		XmlUtil.setAttr(document, style22, "p", toMm(0f), true);
		XmlUtil.setAttr(document, style22, "u", toMm(0f), true);
		XmlUtil.setAttr(document, style22, "c", toMm(0f), true);
		// section label begin
		final RectF bounds = new RectF(0, 0, 0, 0);
		addSectionLabel(table, bounds, Color.WHITE, ReportSection.rsecHeader);
		addSectionLabel(table, bounds, Color.WHITE, ReportSection.rsecDetail);
		addSectionLabel(table, bounds, Color.WHITE, ReportSection.rsecFooter);
		// section label end
	}
	
	private static final String toStretchName(PictureStyle value) {
		switch (value) {
			case psAutoSize:
				return "AutoSize";
			case psCenter:
				return "Center";
			case psScaleProportional:
				return "ScaleProportional";
			case psStretch:
				return "Stretch";
			default:
				return "Normal";
		}
	}

	private static final String formatMm(float value, int precision) {
		double mm = MathUtils.roundTo(value / 10.0f, precision);
		// A non-zero value that would round to zero is raised to the smallest step: 0.3 gives
		// 0.03, rounds to 0.0 and is written as 0.1mm, so tiny items never get zero size.
		if (value != 0 && mm == 0) mm = Math.pow(10, -precision);
		return MathUtils.formatDecimal(mm, precision) + "mm";
	}

	private static final String toPointSizeMm(float value) {
		// Example: 100 times 0.8457143 is about 84.57, which formatMm divides by 10 and rounds to
		// two places, giving 8.46mm.
		return formatMm(value * 0.8457143f, 2);
	}

	private static final String toMm(float value) {
		// One decimal place, so 1234 becomes 123.4mm.
		return formatMm(value, 1);
	}
}
