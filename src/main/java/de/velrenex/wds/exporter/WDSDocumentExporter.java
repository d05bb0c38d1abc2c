package de.velrenex.wds.exporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

/**
 * Exports an info page (XHTML) to a PDF; styles and images that the page names come along.
 */
public class WDSDocumentExporter {
	private static final Logger _logger = LogManager.getLogger();

	private WDSDocumentExporter() {
	}

	/**
	 * @param srcFile path of the info page
	 * @param target PDF file to write
	 */
	public static void doExport(String srcFile, String target) {
		_logger.debug("Exporting " + srcFile + " to " + target);
		// The target file is created before rendering starts, so it exists even when the export
		// fails; IO and runtime failures are logged, not passed to the caller.
		try (OutputStream out = new FileOutputStream(target)) {
			PdfRendererBuilder builder = new PdfRendererBuilder();
			builder.useFastMode();
			// the page's own folder is the base of its relative links
			builder.withFile(new File(srcFile));
			builder.toStream(out);
			builder.run();
		} catch (IOException | RuntimeException e) {
			_logger.error("Error exporting page " + srcFile + " to " + target, e);
		}
	}
}
