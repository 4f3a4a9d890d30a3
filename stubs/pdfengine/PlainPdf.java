package pdfengine;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Part of the PDF stand-ins (ShadowPdfDocument, reportserver.ReportServer): writes a plain PDF 1.4
 * with one page per content stream, each page of the given width and height, font F1 = Helvetica,
 * and the given images as JPEGs Im0, Im1, ... that every page may draw.
 */
public final class PlainPdf {

	private PlainPdf() {
	}

	/** The text as the content of a PDF string literal: brackets and backslash escaped, what Latin-1 lacks as '?'. */
	public static String escape(String text) {
		final StringBuilder out = new StringBuilder();
		for (char c : (text == null ? "" : text).toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 256) {
				out.append(c);
			} else {
				out.append('?');
			}
		}
		return out.toString();
	}

	public static byte[] write(List<String> pages, List<int[]> sizes) {
		return write(pages, sizes, List.of(), null);
	}

	/** The PDF with the images (transparency over white) and, unless null, the title in its document info. */
	public static byte[] write(List<String> pages, List<int[]> sizes, List<BufferedImage> images, String title) {
		final List<String> objects = new ArrayList<>();
		final StringBuilder xObjects = new StringBuilder();
		for (int i = 0; i < images.size(); i++) {
			xObjects.append("/Im").append(i).append(' ').append(4 + 2 * pages.size() + i).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		final StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (int i = 0; i < pages.size(); i++) {
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + sizes.get(i)[0] + " " + sizes.get(i)[1]
					+ "] /Contents " + (5 + 2 * i) + " 0 R /Resources << /Font << /F1 3 0 R >> /XObject << " + xObjects + ">> >> >>");
			final byte[] content = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
			objects.add("<< /Length " + content.length + " >>\nstream\n" + pages.get(i) + "endstream");
		}
		for (BufferedImage image : images) {
			final String jpeg = jpeg(image);
			objects.add("<< /Type /XObject /Subtype /Image /Width " + image.getWidth() + " /Height " + image.getHeight()
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length() + " >>\nstream\n" + jpeg + "\nendstream");
		}
		if (title != null) {
			objects.add("<< /Title (" + escape(title) + ") >>");
		}
		final StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		final int[] offsets = new int[objects.size()];
		for (int i = 0; i < objects.size(); i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		final int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R")
				.append(title != null ? " /Info " + objects.size() + " 0 R" : "").append(" >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The image as JPEG bytes, one char each. */
	private static String jpeg(BufferedImage image) {
		final BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				final int argb = image.getRGB(x, y);
				final int alpha = argb >>> 24;
				int pixel = 0;
				for (int shift = 0; shift < 24; shift += 8) {
					pixel |= (((argb >> shift & 255) * alpha + 255 * (255 - alpha)) / 255) << shift;
				}
				rgb.setRGB(x, y, pixel);
			}
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(rgb, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toString(StandardCharsets.ISO_8859_1);
	}
}
