/*
 * Signature pad: touch events build a SignaturePath, which is drawn with a 5px anti-aliased black
 * stroke with round joins, and only the area just touched is invalidated. saveToFile renders the
 * view without its background to PNG bytes, encrypts them with a CipherConfig (256-bit key size,
 * CBC, PKCS7 padding, IV and salt) and writes the file; loadSignatureBitmap reverses this with the
 * same key parameters. SignaturePath also records each moveTo and lineTo as typed points, so the
 * stroke can be parcelled and rebuilt.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import crypt.CipherConfig;
import crypt.CipherConfig.CipherMode;
import crypt.CipherConfig.CipherParams;
import crypt.CipherConfig.KeySize;
import crypt.CipherConfig.PaddingMode;
import app.resources.ActionFlags;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.ParcelUtils;

public final class CsSignatureView extends SignatureBaseView {
	
	
	private static final String TAG = CsSignatureView.class.getSimpleName();
	/**
	 * Created lazily by getSecureKey and then reused by both saving and loading.
	 */
	private static CipherParams secureKey = null;
	private final Paint paint = createPaint(0xFF000000);
	private final SignaturePath signaturePath = new SignaturePath();
	
	private boolean enabled = true;
	private final RectF dirtyRect = new RectF();
	/**
	 * End point of the previous handled event, which starts the next dirty region.
	 */
	private float lastX, lastY;
	
	
	public CsSignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	
	/**
	 * After resetDirtyRect left never exceeds right, so a point can extend only one side per axis;
	 * for left 10 and right 20, x=5 moves left to 5.
	 */
	private final void expandDirtyRect(float x, float y) {
		if (x < dirtyRect.left) {
			dirtyRect.left = x;
		} else if (x > dirtyRect.right) {
			dirtyRect.right = x;
		}
		
		if (y < dirtyRect.top) {
			dirtyRect.top = y;
		} else if (y > dirtyRect.bottom) {
			dirtyRect.bottom = y;
		}
	}
	
	
	private final void initView() {
	}
	
	
	private final static Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5f);
		return paint;
	}
	
	
	/**
	 * A new config is built on each call; save and load must use identical settings, or stored
	 * files cannot be decrypted.
	 */
	private final static CipherConfig getCrypt() {
		return new CipherConfig()
				.setKeySize(CipherConfig.KeySize.ks256).setCipherMode(CipherConfig.CipherMode.cmCBC).setPaddingMode(PaddingMode.pmPKCS7)
				.setUseIv(true).setUseSalt(true);
	}
	
	
	/**
	 * Key and IV are resolved through the context using the two resource ids.
	 */
	private final static CipherParams getSecureKey() {
		if (secureKey == null) {
			secureKey = new CipherParams(CipherMode.cmCBC, KeySize.ks256, PaddingMode.pmPKCS7, 
					"BASE64_KEY_PLACEHOLDER", "BASE64_IV_PLACEHOLDER", ActionFlags.signatureKeyId, ActionFlags.signatureIvId);
		}
		return secureKey;
	}
	
	
	/**
	 * Reads, decrypts and scales; a null decrypt result passes a null stream on to
	 * decodeStreamScaled.
	 */
	public final static Bitmap loadSignatureBitmap(Context context, File file, int width, int height) {
		byte[] fileBytes = FileUtils.readBytes(file);
		byte[] writeData = getCrypt().decrypt(fileBytes, getSecureKey().getKey(context), getSecureKey().getIv(context));
		return BitmapUtils.decodeStreamScaled(writeData == null ? null : new ByteArrayInputStream(writeData), width, height);
	}
	
	
	/**
	 * Starts the dirty region with the segment from the last point to the new one.
	 */
	private final void resetDirtyRect(float eventX, float eventY) {
		// Last point (10,40) and event (30,20) give left 10, right 30, top 20, bottom 40.
		dirtyRect.left = Math.min(lastX, eventX);
		dirtyRect.right = Math.max(lastX, eventX);
		dirtyRect.top = Math.min(lastY, eventY);
		dirtyRect.bottom = Math.max(lastY, eventY);
	}
	
	
	/**
	 * Erases the signature.
	 */
	public final void clearSignature() {
		// Clears both the recorded points and the drawn geometry.
		signaturePath.reset();
		invalidate();
	}
	
	
	public final SignaturePath getPath() {
		return signaturePath;
	}
	
	
	/**
	 * Saves the current drawing encrypted to the given file.
	 * 
	 * @return whether the file was written
	 */
	public final boolean saveToFile(File file) {
		// A null file returns false before anything is drawn.
		if (file != null) {
			Drawable background = this.getBackground();
			// The background is removed during the draw so only the strokes reach the bitmap, and
			// restored afterwards. The view must have a size: createBitmap rejects a zero width or
			// height.
			setBackgroundDrawable(null);
			Canvas canvas;
			Bitmap bmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bmp);
			draw(canvas);
			this.setBackgroundDrawable(background);
			byte[] bytesData = BitmapUtils.toPngBytes(bmp);
			// The bitmap is released right after PNG conversion, since only the bytes are needed
			// from here on.
			bmp.recycle();
			byte[] writeData = getCrypt().encrypt(bytesData, getSecureKey().getKey(getContext()), getSecureKey().getIv(getContext()));
			boolean writeSuccess = FileUtils.writeBytes(writeData, file);
			if (writeSuccess) {
				Logger.info(TAG, "Save crypted Signature in File: ok");
			} else {
				Logger.warn(TAG, "Save crypted Signature in File: failed");
			}
			return writeSuccess;
		}
		return false;
	}
	
	
	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawPath(signaturePath, paint);
	}

	
    @Override
    @SuppressLint("ClickableViewAccessibility") 
    public final boolean onTouchEvent(MotionEvent event) {
    	// Events are not consumed while the view is disabled.
    	if (event == null || !enabled) {
    		return false;
    	} else {
			float eventX = event.getX();
			float eventY = event.getY();
			switch (event.getAction()) {
			// A down event only starts a subpath; line segments come from move and up events.
			case MotionEvent.ACTION_DOWN:
				signaturePath.moveTo(eventX, eventY);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// A move event batches intermediate samples; adding each in order keeps fast
				// strokes from becoming straight chords, and the dirty rect grows to cover them.
				resetDirtyRect(eventX, eventY);
				final int historySize = event.getHistorySize();
				for (int i = 0; i < historySize; i++) {
					float historicalX = event.getHistoricalX(i);
					float historicalY = event.getHistoricalY(i);
					expandDirtyRect(historicalX, historicalY);
					signaturePath.lineTo(historicalX, historicalY);
				}
				signaturePath.lineTo(eventX, eventY);
				// The rect is grown by half the 5px stroke width on each side so stroke edges
				// repaint; left 10 and right 30 invalidate 7 to 32 after int truncation.
				invalidate((int) (dirtyRect.left - 2.5f), (int) (dirtyRect.top - 2.5f), (int) (dirtyRect.right + 2.5f), (int) (dirtyRect.bottom + 2.5f));
				break;
			default:
				Logger.debug(TAG, "Ignored touch event: " + event.toString());
				// Other actions, such as cancel, return false and leave lastX and lastY unchanged.
				return false;
			}
			lastX = eventX;
			lastY = eventY;
			return true;
    	}
	}
	
	
	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// onTouchEvent checks this copy of the enabled state.
		this.enabled = enabled;
	}
	
	
	/**
	 * Path whose moveTo and lineTo calls are also logged as PathPoints, because a Path cannot
	 * itself be parcelled; unparcelling replays the log to rebuild the geometry.
	 */
	public static final class SignaturePath extends Path implements Parcelable {
		
		
		private final List<PathPoint> points;
		private boolean isNew;
		
		
		private static final class PathPoint implements Parcelable {
			
			/**
			 * 1 for moveTo and 2 for lineTo, as written by the overrides below.
			 */
			private final byte type;
			private final float pointX, pointY;
			
			
			PathPoint(byte type, float x, float y) {
				this.type = type;
				this.pointX = x;
				this.pointY = y;
			}
			
			
			@Override
			public final int describeContents() {
				return 0;
			}
			
			
			@Override
			public final void writeToParcel(Parcel dest, int flags) {
				ParcelUtils.writeByteValue(dest, type);
				ParcelUtils.writeFloatValue(dest, pointX);
				ParcelUtils.writeFloatValue(dest, pointY);
			}
			
			
			public static final Parcelable.Creator<PathPoint> CREATOR = new Parcelable.Creator<PathPoint>() {
				@Override
				public final PathPoint createFromParcel(Parcel in) {
					return new PathPoint(ParcelUtils.readByteValue(in), ParcelUtils.readFloatValue(in), ParcelUtils.readFloatValue(in));
				}
				
				
				@Override
				public final PathPoint[] newArray(int size) {
					return new PathPoint[size];
				}
			};
			
			
		}
		
		
		SignaturePath() {
			this.points = new ArrayList<PathPoint>();
			this.isNew = true;
		}
		
		
		/**
		 * The replay calls super directly so points are not recorded a second time; other type
		 * values are skipped.
		 */
		private SignaturePath(Parcel in) {
			this.points = ParcelUtils.readTypedArrayListOrEmpty(in, PathPoint.CREATOR);
			this.isNew = false;
			for (PathPoint point : points) {
				if (point.type == 1) {
					super.moveTo(point.pointX, point.pointY);
				} else if (point.type == 2) {
					super.lineTo(point.pointX, point.pointY);
				}
			}
		}
		
		
		@Override
		public final int describeContents() {
			return 0;
		}
		
		
		@Override
		public final void lineTo(float x, float y) {
			points.add(new PathPoint((byte) 2, x, y));
			super.lineTo(x, y);
		}
		
		
		@Override
		public final void moveTo(float x, float y) {
			points.add(new PathPoint((byte) 1, x, y));
			super.moveTo(x, y);
		}
		
		
		@Override
		public final void reset() {
			// The log and the path are cleared together, so a later parcel matches what is drawn.
			points.clear();
			super.reset();
		}
		
		
		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			// Only the point list is written; the reading constructor rebuilds the path geometry
			// from it.
			ParcelUtils.writeTypedListValue(dest, points);
		}
		
		
		public static final Parcelable.Creator<SignaturePath> CREATOR = new Parcelable.Creator<SignaturePath>() {
			@Override
			public final SignaturePath createFromParcel(Parcel in) {
				return new SignaturePath(in);
			}
			
			
			@Override
			public final SignaturePath[] newArray(int size) {
				return new SignaturePath[size];
			}
		};
		
		
	}
	
	
}
