package de.velrenex.wds.exporter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.fop.svg.PDFTranscoder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Exports a schematic to a PNG image or a PDF page of a DIN paper size; the drawing fits into the
 * page keeping its proportions.
 */
public class WDSSchemaExporter {
	private static final Logger _logger = LogManager.getLogger();

	/** Resolution of exported images, in dots per inch. */
	private static final float _dpi = 150f;

	private WDSSchemaExporter() {
	}

	/**
	 * @param svgUri uri of the schematic
	 * @param target file to write
	 * @param format "PNG" or "PDF"
	 * @param paperFormat "A4", "A3" or "A2"; the page is portrait
	 */
	public static void doExport(String svgUri, String target, String format, String paperFormat) {
		// portrait page size in millimetres
		float widthMM = 210f;
		float heightMM = 297f;
		// Anything but "A3" or "A2" keeps A4; a null paperFormat throws a NullPointerException
		// here.
		switch (paperFormat) {
		case "A3":
			widthMM = 297f;
			heightMM = 420f;
			break;
		case "A2":
			widthMM = 420f;
			heightMM = 594f;
			break;
		default:
			break;
		}

		// the page in dots: PDF pages are measured in points (72 per inch), images at _dpi
		Transcoder transcoder = null;
		float dpi = 72f;
		// Every format other than exactly "PDF" gives a PNG.
		if ("PDF".equals(format)) {
			transcoder = new PDFTranscoder();
		} else {
			transcoder = new PNGTranscoder();
			// Without this, the PNG's background stays transparent wherever the drawing paints
			// nothing.
			transcoder.addTranscodingHint(ImageTranscoder.KEY_BACKGROUND_COLOR, Color.WHITE);
			dpi = _dpi;
		}
		// Millimetres per dot: 25.4 / 150 ≈ 0.169 for PNG, 25.4 / 72 ≈ 0.353 for PDF.
		transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_PIXEL_UNIT_TO_MILLIMETER, Float.valueOf(25.4f / dpi));
		// Rounded to whole dots: A4 at 150 dpi is 1240 × 1754 pixels, and as a PDF it is 595 × 842
		// points.
		transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, Float.valueOf(Math.round(widthMM * dpi / 25.4f)));
		transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, Float.valueOf(Math.round(heightMM * dpi / 25.4f)));

		_logger.debug("Exporting " + svgUri + " to " + target + " as " + format + " " + paperFormat);
		try (OutputStream out = new FileOutputStream(target)) {
			transcoder.transcode(new TranscoderInput(svgUri), new TranscoderOutput(out));
		} catch (IOException | TranscoderException e) {
			_logger.error("Error exporting schematic " + svgUri + " to " + target, e);
		}
	}
}
