/*
 * A modal Swing dialog collects a paper size, an output format (PNG or PDF) and a target path, and
 * on OK passes them with the SVG source URI to WDSSchemaExporter.doExport. The caller sets the
 * source URI and the name before showing it, because setVisible blocks while the dialog is modal.
 * setName seeds the path field, and the path field's text is what gets exported. The format
 * buttons swap the trailing extension in that text, and the file chooser replaces the whole text.
 * On OK the path is rebuilt from its directory and file name, exported, and the dialog disposes
 * itself.
 */
package de.velrenex.wds.dialogs;

import de.velrenex.wds.exporter.WDSSchemaExporter;
import de.velrenex.wds.localization.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Dialog zum exportieren der Strotkutur Zeichnungen in ein Bild oder PDF Format
 */
public class WDSScematicExportDialog extends JDialog {

	private static final long serialVersionUID = -804297489277168976L;

	/**
	 * The selected button's action command is passed to the exporter as the paper format. DIN A4
	 * starts selected, so getSelection is never null here.
	 */
	private ButtonGroup _grpPaperFormat = new ButtonGroup();
	private ButtonGroup _grpFormat = new ButtonGroup();
	/**
	 * The user, setName, both format listeners and the file chooser all write this text. OK reads
	 * it as the export target.
	 */
	private JTextField _targetPath = new JTextField();

	private String _svgSourceUri;
	private String _svgName;
	private File _selectedFile;

	/**
	 * Create the dialog.
	 */
	public WDSScematicExportDialog() {
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.getString("ScematicExportDialog.title"));
		setSize(444, 244);
		setResizable(false);
		setLocation(100, 100);
		getContentPane().setBackground(Color.WHITE);

		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		// With the null layout, every component needs explicit setBounds. The fixed, non-resizable
		// 444x244 size keeps those coordinates valid.
		panel.setLayout(null);
		{
			JLabel lblPaperSize = new JLabel(Messages.getString("ScematicExportDialog.lblPaperSize.text")); //$NON-NLS-1$
			lblPaperSize.setFont(new Font("Tahoma", Font.BOLD, 12));
			lblPaperSize.setBounds(6, 11, 80, 14);
			panel.add(lblPaperSize);
		}

		JRadioButton rdbtnDINA4 = new JRadioButton(Messages.getString("ScematicExportDialog.DIN_A4.text")); //$NON-NLS-1$
		rdbtnDINA4.setBounds(6, 25, 109, 23);
		// The paper command comes from the message bundle, so this localized string is what
		// reaches the exporter.
		rdbtnDINA4.setActionCommand(Messages.getString("ScematicExportDialog.DIN_A4.command")); //$NON-NLS-1$
		rdbtnDINA4.setSelected(true);
		panel.add(rdbtnDINA4);
		JRadioButton rdbtnDINA3 = new JRadioButton(Messages.getString("ScematicExportDialog.DIN_A3.text")); //$NON-NLS-1$
		rdbtnDINA3.setBounds(6, 43, 109, 23);
		rdbtnDINA3.setActionCommand(Messages.getString("ScematicExportDialog.DIN_A3.command")); //$NON-NLS-1$
		panel.add(rdbtnDINA3);
		JRadioButton rdbtnDINA2 = new JRadioButton(Messages.getString("ScematicExportDialog.DIN_A2.text"));
		rdbtnDINA2.setBounds(6, 61, 109, 23);
		rdbtnDINA2.setActionCommand(Messages.getString("ScematicExportDialog.DIN_A2.command")); //$NON-NLS-1$
		panel.add(rdbtnDINA2);
		_grpPaperFormat.add(rdbtnDINA4);
		_grpPaperFormat.add(rdbtnDINA3);
		_grpPaperFormat.add(rdbtnDINA2);

		JLabel lblFormat = new JLabel(Messages.getString("ScematicExportDialog.lblFormat.text"));
		lblFormat.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblFormat.setBounds(130, 11, 55, 14);
		panel.add(lblFormat);
		{
			JRadioButton rdbtnPNG = new JRadioButton(Messages.getString("ScematicExportDialog.rdbtnPNG.text")); //$NON-NLS-1$
			rdbtnPNG.setBounds(130, 25, 109, 23);
			rdbtnPNG.setSelected(true);
			// The commands are literal "PNG" and "PDF" because the chooser switch matches them
			// exactly and lowercases them into extensions, so "PNG" becomes ".png".
			rdbtnPNG.setActionCommand("PNG");
			rdbtnPNG.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Only the newly selected button acts; the DESELECTED event of the other
					// button is ignored.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Only the extension at the end of the path is swapped, not a ".pdf" inside
						// a directory name.
						_targetPath.setText(_targetPath.getText().replaceAll("\\.pdf$", ".png"));
					}
				}
			});
			panel.add(rdbtnPNG);

			JRadioButton rdbtnPDF = new JRadioButton(Messages.getString("ScematicExportDialog.rdbtnPDF.text")); //$NON-NLS-1$
			rdbtnPDF.setBounds(130, 43, 109, 23);
			rdbtnPDF.setActionCommand("PDF");
			rdbtnPDF.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// This mirrors the PNG case, so "plan.png" becomes "plan.pdf". The match
						// is case-sensitive and anchored, so "plan.PNG" or a name without an
						// extension stays unchanged.
						_targetPath.setText(_targetPath.getText().replaceAll("\\.png$", ".pdf"));
					}
				}
			});
			panel.add(rdbtnPDF);

			// Grouping makes the formats exclusive. Because PNG starts selected, every later
			// getSelection call sees a button.
			_grpFormat.add(rdbtnPNG);
			_grpFormat.add(rdbtnPDF);
		}

		{
			JLabel lblPath = new JLabel(Messages.getString("ScematicExportDialog.lblPath.text"));
			lblPath.setFont(new Font("Verdana", Font.BOLD, 12));
			lblPath.setBounds(6, 120, 46, 14);
			panel.add(lblPath);

		}
		{

			_targetPath.setBounds(6, 140, 312, 26);
			_targetPath.setFont(new Font("Verdana", Font.PLAIN, 12));
			panel.add(_targetPath);
		}
		{
			JButton btnSelectFile = new JButton(Messages.getString("ScematicExportDialog.btnSelect.text"));
			btnSelectFile.setBounds(319, 141, 109, 23);
			panel.add(btnSelectFile);

			btnSelectFile.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// A new chooser is built on every click, and the current path text is not used
					// to seed it.
					JFileChooser chooseFile = new JFileChooser();

					// return an object encapsulating the current selection of a group of buttons.
					ButtonModel selection = _grpFormat.getSelection();
					String actionCommand = selection.getActionCommand();

					// set the file filter according to the selected file type.
					switch (actionCommand) {
					case "PDF":
						FileNameExtensionFilter filterPDF = new FileNameExtensionFilter(
								Messages.getString("ScematicExportDialog.pdfExtFilter.text"), "pdf", "PDF");
						chooseFile.setFileFilter(filterPDF);
						break;
					case "PNG":
						FileNameExtensionFilter filterPNG = new FileNameExtensionFilter(
								Messages.getString("ScematicExportDialog.pngExtFilter.text"), "png", "PNG");
						chooseFile.setFileFilter(filterPNG);
						break;
					}

					// The proposal is the name from setName plus the lowercased format. For
					// example, "plan" with PDF selected gives "plan.pdf".
					chooseFile.setSelectedFile(
							new File(_svgName + "." + _grpFormat.getSelection().getActionCommand().toLowerCase()));

					// This blocks until the chooser closes. Only approval overwrites the path
					// field; cancelling leaves it as it was.
					int status = chooseFile.showSaveDialog(null);

					if (status == JFileChooser.APPROVE_OPTION) {
						String file = chooseFile.getSelectedFile().toString();
						_selectedFile = chooseFile.getSelectedFile();
						_targetPath.setText(file);

					}
				}

			});
		}

		{
			JPanel buttonPane = new JPanel();
			FlowLayout flowLayout = (FlowLayout) buttonPane.getLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			JButton btnOK = new JButton(Messages.getString("ScematicExportDialog.btnOK.text"));
			buttonPane.add(btnOK);
			{
				JButton btnCancel = new JButton(Messages.getString("ScematicExportDialog.btnCancel.text"));
				btnCancel.setHorizontalAlignment(SwingConstants.RIGHT);
				buttonPane.add(btnCancel);

				btnCancel.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// Cancel only disposes, so nothing is exported.
						dispose();
					}
				});

				btnOK.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {

						Path path = Paths.get(_targetPath.getText());
						String fileName = path.getFileName().toString().replace("/", "_");
						// A bare file name has no parent: it goes into the default directory, where
						// the suggested path lies.
						String directory = path.getParent() != null ? path.getParent().toString()
								: FileSystemView.getFileSystemView().getDefaultDirectory().getPath();
						// The normalized text is written back before export, so the exporter
						// receives exactly this string.
						_targetPath.setText(directory + File.separator + fileName);

						// The format argument is "PNG" or "PDF", and the paper argument is the
						// localized command of the selected size.
						WDSSchemaExporter.doExport(_svgSourceUri,
								_targetPath.getText(),
								_grpFormat.getSelection().getActionCommand(),
								_grpPaperFormat.getSelection().getActionCommand());
						dispose();
					}
				});
			}
		}

	}

	/**
	 * The URI is stored unchanged and read only when OK is pressed.
	 */
	public void setSourceUri(String uri) {
		this._svgSourceUri = uri;

	}

	/**
	 * This overrides Component.setName without calling super, so it stores the SVG name instead of
	 * a component name. For a name "plan" with PNG selected, the field becomes the default
	 * directory, a separator and "plan.png".
	 */
	@Override
	public void setName(String name) {
		this._svgName = name;
		_targetPath.setText(FileSystemView.getFileSystemView().getDefaultDirectory().getPath() + File.separator + name + "."
				+ _grpFormat.getSelection().getActionCommand().toLowerCase());
	}
}
