package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.resources.Attrs;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine {@link TextView}-Unterklasse, welche ihre Text-Größe automatisch an die
 * vorgegebene Breite sowie (optional) an die Höhe anpasst.
 */
public final class CsTextViewFitted extends CsTextView {

	/** Attribute, die vom XML-Baum verarbeitet werden. */
	private static final int[] attrs = Attrs.TEXT_VIEW_FITTED;

	/**
	 * nur für Performance: das Zeichen-Objekt wird so nur einmal erstellt und mit Daten gefüllt
	 * (sonst viele Zeichen-Objekt-Instanzen notwendig).
	 */
	private Paint paint;
	/** maximale Text-Größe (bei 1 Zeile) */
	private float maxTextSize;
	/** minimale Text-Größe (mindestens 1) */
	private int minTextSize;
	/** welche Anzahl Text-Zeilen maximal */
	private int maxLines = 1;
	/**
	 * Zwischengespeichertes Modell für den aktuellen Text; wird nur neu erzeugt, wenn sich der
	 * Text oder die Text-Größe ändert.
	 */
	private TextFitter textFitter = null;
	/** muss die Höhe des Textes begrenzt werden */
	private boolean shrinkToHeight = false;

	/**
	 * @see TextView#TextView(Context, AttributeSet)
	 */
	public CsTextViewFitted(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(TabOrderViewGroup.obtainStyledAttrs(context, attrs, CsTextViewFitted.attrs));
	}

	/**
	 * Liest die XML-Attribute ein und gibt das TypedArray danach wieder frei.
	 */
	@SuppressWarnings("deprecation")
	private final void applyAttributes(TypedArray a) {
		paint = new Paint();
		paint.set(getPaint());
		maxTextSize = getTextSize(); // same as paint.getTextSize();
		minTextSize = 2; // Grundeinstellung
		int maxLines = 1;
		if (a != null) {
			try {
				maxLines = a.getInt(Attrs.TEXT_VIEW_FITTED_MAX_LINES, 1);
				minTextSize = a.getDimensionPixelSize(Attrs.TEXT_VIEW_FITTED_MIN_TEXT_SIZE, minTextSize);
				shrinkToHeight = a.getBoolean(Attrs.TEXT_VIEW_FITTED_SHRINK_TO_HEIGHT, shrinkToHeight);
				if (minTextSize < 1) {
					minTextSize = 1;
				}
			} finally {
				a.recycle();
			}
		}
		setMaxLines(maxLines);
	}

	/**
	 * Ermittle Text-Groesse gemaess Layout-Breite.
	 */
	private final void fitTextToWidth(final String str, final int viewWidth) {
		// SDK darf Aufrufe mit width==0 machen
		if (viewWidth <= 0) {
			return;
		}
		// bekannte Breit/Hoehen-Daten bestimmen:
		final int textwidth = viewWidth - getPaddingLeft() - getPaddingRight();
		if (textFitter == null || !textFitter.hasText(str)) { // Daten nicht uebernehmbar
			textFitter = new TextFitter(str);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFitter.computeSize(this, textwidth));
	}

	/**
	 * Holte Maximale Text-Groesse (bei nur einer Zeile, default: initiale in TextView gesetzte
	 * Text-Groesse, die man uebers Layout also steuern kann).
	 */
	@SuppressWarnings("unused")
	public final float getMaxTextSize() {
		return maxTextSize;
	}

	/**
	 * Minimale Text-Groesse, default: 2 Pixel.
	 */
	@SuppressWarnings("unused")
	public final int getMinTextSize() {
		return minTextSize;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
			fitTextToWidth(StringUtils.toStringOrNull(getText()), availableWidth);
			if (shrinkToHeight) {
				final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
				if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
					final int availableHeight =
							MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() -
									getPaddingBottom();

					// ggf verkleinern, falls Höhe überschritten (Höhe bei aktueller Text-Groesse)
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					if (availableHeight > 0 && getMeasuredHeight() > availableHeight) {

						final int heightMeasureSpec2 =
								MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
						boolean reMeasure = true;
						float textSize = getTextSize();
						while (reMeasure) {
							super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
							if (textSize <= minTextSize ||
									getMeasuredHeight() <= availableHeight) {
								reMeasure = false;
							} else { // reMeasure
								textSize -= 1f;
								super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
							}
						} // while reMeasure
					}
				} // if (heightMode)
			} // if (shrinkToHeight)
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Methode setMaxLines verwaltet die eigentliche Anzahl der anzuzeigenden Zeilen.
	 */
	@Override
	public final void setMaxLines(int maxLines) {
		if (maxLines <= 0) {
			maxLines = Integer.MAX_VALUE; // Grundeinstellung:
			// bei ungueltigem Wert maximal viel erlauben
		}
		super.setMaxLines(maxLines);
		// bei Aenderung textFitter nicht neu einstellen
		this.maxLines = maxLines;
	}

	/**
	 * Um Text-Groesse zu setzen, welche ueber die Layout-Breite nicht
	 * ueberschritten werden darf (nachtraeglich, direkt).
	 */
	public final void setMaxTextSize(final int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	/**
	 * Minimale Text-Groesse setzen, default: 2 Pixel.
	 */
	public final void setMinTextSize(int minTextSize) {
		if (minTextSize < 1) {
			minTextSize = 1;
		}
		this.minTextSize = minTextSize;
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	public final void setTextSize(final int unit, final float size) {
		super.setTextSize(unit, size);
		this.maxTextSize = getTextSize();
		this.textFitter = null;
	}

	/** Input-Daten (ein String), um Text-Groesse zu bestimmen. */
	private static final class TextFitter {
		/** Input-Text, fuer den dieses Modell erstellt wurde. */
		private final String text;
		/** zuletzt verwendete Breite (null: noch nicht berechnet) */
		private Integer lastWidth;

		/** zuletzt berechnete Text-Groesse */
		private float lastSize = 0;

		private final LineFitter[] lines;

		private TextFitter(final String text) {
			super();
			this.text = text;

			String[] texts = StringUtils.splitLines(text);

			lines = new LineFitter[texts.length];

			for (int i = 0; i < lines.length; i++) {
				lines[i] = new LineFitter(texts[i]);
			}
		}

		/**
		 * Prueft, ob dieses Modell fuer den gegebenen Text erstellt wurde.
		 */
		private final boolean hasText(String text) {
			return StringUtils.equalsNullable(this.text, text);
		}

		/** Text gemessen auf innerer Breite */
		@SuppressWarnings("RedundantCast")
		private float computeSize(final CsTextViewFitted view, final int textWidth) {
			if (lastWidth != null && lastWidth.intValue() == textWidth &&
					lastWidth.intValue() == textWidth) {
				return lastSize; // ohne Neuberechnung
			} else {
				lastWidth = Integer.valueOf(textWidth);
				float newValue = view.maxTextSize; // max. moegliche Text-Groesse, grober abwaerts

				if (lines.length > 0) {
					if (view.maxLines <= 1 || lines.length == 1) {
						newValue = lines[0].fitSize(view, textWidth, newValue, view.maxLines);
					} else {
						if (view.maxLines == Integer.MAX_VALUE) {
							for (LineFitter line : lines) {
								newValue = line.fitSize(view, textWidth, newValue, view.maxLines);
							}
						} else {
							// Zeilen gleichmaessig verteilen, Rest an die erste Text-Zeile
							final int linesLength = view.maxLines / lines.length;
							final int firstLineMaxCount = linesLength + view.maxLines % lines.length;
							int otherLinesMinCount = linesLength;
							if (otherLinesMinCount <= 0) {
								otherLinesMinCount = 1;
							}
							newValue =
									lines[0].fitSize(view, textWidth, newValue, firstLineMaxCount);
							for (int i = 1; i < lines.length; i++) {
								newValue = lines[i]
										.fitSize(view, textWidth, newValue, otherLinesMinCount);
							}
						}
					}
				}
				lastSize = newValue; // lastWidth bleibt
			}
			return lastSize;
		} // computeSize
	} // TextFitter der View

	private static final class LineFitter {

		private final String text;
		/** Woerter des Textes, null bis erstmaliger Bedarf */
		private String[] words = null;

		/** die umgebrochenen Zeilen. Null bis erstmaliger Bedarf. */
		private List<String> wrappedLines = null;
		/**
		 * Puffer fuer die aktuell aufgebaute Zeile einschliesslich des zuletzt angehaengten Wortes.
		 * HINWEIS: nicht nach außen freigeben (auch nicht Exemplare oder Inhalte).
		 */
		private StringBuilder currentLine = null;
		/**
		 * Puffer fuer die aktuelle Zeile ohne das zuletzt angehaengte Wort.
		 */
		private StringBuilder previousLine = null;

		private LineFitter(final String text) {
			super();
			this.text = StringUtils.nullToEmpty(text);
		}

		/**
		 * ACHTUNG: "paint" ist nicht mehr unbedingt aktuell, Aufrufer muss gegebenenfalls selber
		 * nachbereiten.
		 */
		private final float fitSize(final CsTextViewFitted view,
									final int textWidth,
									float newValue,
									final int maxLinesCount) {
			if (textWidth > 0 && newValue > view.minTextSize) {
				view.paint.setTextSize(newValue);
				final float textWidth1 = view.paint.measureText(text);
				if (textWidth1 > textWidth) {
					if (maxLinesCount <= 1) {
						newValue = fitWord(view, textWidth, text, newValue);
					} else {
						if (words == null) {
							words = StringUtils.splitOrEmpty(text, " ");
						}
						if (words.length <= 1) {
							newValue = fitSize(view, textWidth, newValue, 1);
						} else {
							if (words.length > maxLinesCount) {
								if (wrappedLines == null) {
									wrappedLines = new ArrayList<>();
								}
								if (currentLine == null) {
									currentLine = new StringBuilder();
								}
								if (previousLine == null) {
									previousLine = new StringBuilder();
								}
								String word;
								// Wortumbruch mit jeweils kleinerer Schrift wiederholen, bis die
								// Zeilen-Anzahl passt
								boolean bAbort = false;
								while (!bAbort) {
									if (wrappedLines != null) {
										wrappedLines.clear();
										currentLine.setLength(0);
										previousLine.setLength(0);
									}
									view.paint.setTextSize(newValue);
									int wordIdx = 0;
									while (wordIdx < words.length) {
										int wordsInLine = 0;
										while (wordIdx < words.length) {
											if (currentLine.length() > 0) {
												currentLine.append(' ');
											}
											word = words[wordIdx];
											currentLine.append(word);
											wordsInLine++;
											if (view.paint.measureText(currentLine.toString()) >
													textWidth) {
												// Zeile bis hierher eintragen, das Wort beginnt
												// die naechste Zeile:
												if (wordsInLine <= 1) {
													// einzelnes Wort ist bereits zu lang, bildet
													// eine eigene Zeile und wird eingepasst.
													newValue = fitWord(view, textWidth, word, newValue);
													wrappedLines.add(currentLine.toString());
													wordIdx++;
												} else {
													wrappedLines.add(previousLine.toString());
												}
												currentLine.setLength(0);
												previousLine.setLength(0);
												break;
											} else if (previousLine.length() > 0) {
												previousLine.append(' ');
											}
											previousLine.append(word);
											wordIdx++;
										} // while, Zeile einlesen
									} // while, words einlesen
									if (currentLine.length() > 0) {
										wrappedLines.add(currentLine.toString());
									}
									if (wrappedLines.size() > maxLinesCount) {
										newValue--;
										if (newValue <= view.minTextSize) {
											newValue = view.minTextSize;
											currentLine.setLength(0);
											previousLine.setLength(0);
											wrappedLines.clear();
											return newValue;
										}
									}
									if (newValue > view.minTextSize &&
											wrappedLines.size() > maxLinesCount) {
										// hier ist verkleinern weiter erlaubt und sinnvoll
									} else {
										currentLine.setLength(0);
										previousLine.setLength(0);
										wrappedLines.clear();
										break;
									}

								} // while, Umbrueche einlesen
							} else {
								// jedes Wort bekommt eine eigene Zeile und wird einzeln eingepasst
								for (String singleWord : words) {
									newValue = fitWord(view, textWidth, singleWord, newValue);
								}
							}

						}

					} // maxLines != 1
				}
			}
			return newValue;
		} // fitSize

		private static float fitWord(final CsTextViewFitted view,
									 final int textWidth,
									 final String text,
									 float newValue) {
			while (true) {
				view.paint.setTextSize(newValue);
				if (newValue <= view.minTextSize ||
						view.paint.measureText(text) <= textWidth) {
					break;
				} else {
					newValue--;
					if (newValue <= view.minTextSize) {
						newValue = view.minTextSize;
						break;
					}
				}
			} // while fitWord, Groesse erhalten
			return newValue;
		}

	} // LineFitter
}
