/*
 * Checks exported files by what they contain. The schematic export goes through its dialog on the
 * event dispatch thread, with buttons picked by their labels, and the sizes of the PNG images and
 * of the PDF page box are measured. The info page export is called directly, and the PDF's text is
 * read back with PDFBox. Both exports read the sample data set at WdsFS's locations, and every
 * target except the bare file name lies in a temporary folder.
 */
package de.velrenex.wds.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.velrenex.wds.dialogs.WDSScematicExportDialog;
import de.velrenex.wds.fs.WdsFS;
import de.velrenex.wds.utils.WDSUtils;

import java.awt.Component;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the exporters write: a schematic through its export dialog, an info page as a PDF.
 */
public class ExportTest {

	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	@Test
	public void schematicExportDialogWritesThePaperSizeAsPngOrPdf() throws Exception {
		// Each call gives back the file the dialog reports, so a path rewritten by the dialog is
		// what gets read below.
		File a4 = exportThroughDialog("DIN A4", "PNG", new File(_temp.getRoot(), "a4.png").getPath());
		File a3 = exportThroughDialog("DIN A3", "PNG", new File(_temp.getRoot(), "a3.png").getPath());
		File pdf = exportThroughDialog("DIN A2", "PDF", new File(_temp.getRoot(), "a2.pdf").getPath());
		// a bare file name goes into the default directory, where the suggested path lies
		File bare = exportThroughDialog("DIN A4", "PNG", "bare.png");
		assertEquals(new File(FileSystemView.getFileSystemView().getDefaultDirectory(), "bare.png"), bare);

		int a4Width = ImageIO.read(a4).getWidth();
		// At the exporter's 150 dpi, A4 is round(210 * 150 / 25.4) = 1240 pixels wide and A3 is
		// round(297 * 150 / 25.4) = 1754 pixels wide; 1754 / 1240 = 1.4145 is within 0.01 of the
		// square root of 2, and the A4 height of 1754 gives the same ratio.
		assertEquals(Math.sqrt(2), ImageIO.read(a3).getWidth() / (double) a4Width, 0.01);
		assertEquals(Math.sqrt(2), ImageIO.read(a4).getHeight() / (double) a4Width, 0.01);
		try (PDDocument document = Loader.loadPDF(pdf)) {
			PDRectangle page = document.getPage(0).getMediaBox();
			// PDF pages are in points, so A2 is 420 * 72 / 25.4 = 1190.6 by 1683.8; the tolerance
			// of 1 covers the exporter rounding them to whole points.
			assertEquals(420 * 72 / 25.4, page.getWidth(), 1);
			assertEquals(594 * 72 / 25.4, page.getHeight(), 1);
		}
	}

	@Test
	public void infoPageExportWritesItsTextToAPdf() throws Exception {
		File target = new File(_temp.getRoot(), "fuses.pdf");

		// getHTMLLocation ends with a separator, so the file name can be appended as it is.
		WDSDocumentExporter.doExport(WdsFS.getHTMLLocation() + "fuses.htm", target.getPath());

		try (PDDocument document = Loader.loadPDF(target)) {
			String text = new PDFTextStripper().getText(document);
			assertTrue(text, text.contains("Fuse box overview"));
			assertTrue(text, text.contains("Starter relay"));
		}
	}

	/** Fills the dialog as a user does, without showing it, presses OK and gives the file written. */
	private File exportThroughDialog(String paper, String format, String path) throws Exception {
		// A lambda cannot assign a local, so the text field found on the event dispatch thread is
		// handed out through this holder.
		AtomicReference<JTextField> field = new AtomicReference<JTextField>();
		// toURI turns the path into a file: URI, escaping any spaces, which is the form the
		// transcoder input takes.
		String svgUri = new File(WdsFS.getSVGLocation() + "sp_power.svgz").toURI().toString();
		SwingUtilities.invokeAndWait(() -> {
			WDSScematicExportDialog dialog = new WDSScematicExportDialog();
			dialog.setName("Battery and sta");
			dialog.setSourceUri(svgUri);
			for (Component component : WDSUtils.getAllComponents(dialog.getContentPane())) {
				// Paper and format are chosen by clicking the button whose text matches, just as a
				// user's click would.
				if (component instanceof AbstractButton && (paper.equals(((AbstractButton) component).getText())
						|| format.equals(((AbstractButton) component).getText()))) {
					((AbstractButton) component).doClick();
				}
				if (component instanceof JTextField) {
					((JTextField) component).setText(path);
					field.set((JTextField) component);
				}
			}
			// OK is pressed in a second pass, so that the paper, format and path are all set
			// first, wherever OK stands among the components.
			for (Component component : WDSUtils.getAllComponents(dialog.getContentPane())) {
				if (component instanceof AbstractButton && "OK".equals(((AbstractButton) component).getText())) {
					((AbstractButton) component).doClick();
				}
			}
		});
		// The text is read again after OK, because the dialog may have replaced a bare name with a
		// full path.
		File target = new File(field.get().getText());
		assertTrue(target.isFile());
		return target;
	}
}
