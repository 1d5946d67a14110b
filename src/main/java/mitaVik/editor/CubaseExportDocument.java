package mitaVik.editor;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import common.BrowseButton;
import common.ExportDocument;
import common.ExportOptions;
import common.FileType;
import common.synth.SynthSettings;
import mitaVik.MitaVik;
import mitaVik.export.CubasePatchWriter;

/**
 * This final class overrides the <i>ExportDocument</i> class
 * in order to export files to the Cubase Patch list.
 */
public final class CubaseExportDocument extends ExportDocument {

   /**
    * Create an export document for the Cubase Patch list.
    *
    * @param  ownerApp  the owner application
    */
   public CubaseExportDocument(MitaVik ownerApp) {

      // The export is tied to the SY77 synthesizer type under the application title "sy.factory".
      super(ownerApp, "sy.factory", FileType.SY77_SYNTHESIZER, false);
   }

   /**
    * Create the file chooser provider for this export.
    * 
    * @param  strDialogTitle  the export options
    */
   @Override
   public final BrowseButton createProvider(ExportOptions strDialogTitle) {
   
      // The parameter named strDialogTitle holds the export options and is passed last, after the
      // inherited title.
      return new SyFileChooserProvider(this, factory, "", title, strDialogTitle);
   }

   /**
    * Write the Cubase patch list file.
    */ 
   @Override
   public final void export(boolean strFile) {
      
      // The argument is ignored. The patch list is written to the file chosen here, which is kept
      // in SynthSettings.patchListFile and offered again next time.
      JFileChooser chooser = new JFileChooser(SynthSettings.cubasePatchScriptDirectory);
      chooser.setDialogTitle("Select Cubase Master Patch List File");
      if (!SynthSettings.patchListFile.isEmpty())
         chooser.setSelectedFile(new File(SynthSettings.patchListFile));
      if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
         return;
      SynthSettings.patchListFile = chooser.getSelectedFile().getAbsolutePath();
      new CubasePatchWriter().writePatchList(this, SynthSettings.patchListFile);           
   }

   /**
    * The file can be added to a Cubase patch list only if it
    * has the TNN, JNN, SYX or MID file name extension.
    * 
    * @param  fileName the file name and path
    */
   @Override
   public final boolean isExportable(String fileName){
      
      // The extension must end the name: "a.t12", "b.syx" and "c.Mid" pass, "d.txt" and
      // "a.T12.bak" fail.
      Pattern myPattern = Pattern.compile("\\.([TJ][0-9]{2}|SYX|MID)$", Pattern.CASE_INSENSITIVE);
      if (myPattern.matcher(fileName).find()) { return true; } else {
         // warn the user that the file cannot be exported
         JOptionPane.showMessageDialog(this,
                                      "Only TNN, JNN, SYX or MID files can be exported to the Cubase Patch list",
                                      "sy.factory",
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
   }
}
