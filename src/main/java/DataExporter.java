/*
 * Asks the user for a file through a Swing save dialog and writes the entries of DateBuffer to it,
 * one trimmed toString line each, in the charset named by CharsetNames.getDefaultCharset. The
 * constructor prepares the chooser once. Each exportDataToFile call shows the chooser, asks for
 * confirmation before overwriting an existing file, and returns a status message for cancellation,
 * failure or the number of lines written.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class DataExporter {
    /**
     * Starts in the working directory and is reused by every export call.
     */
    private JFileChooser save = new JFileChooser(".");
    private String filename;

    DataExporter() {
        save.setDialogTitle("バッファの年月日データをファイルに書出す");
        save.addChoosableFileFilter(new ExtensionFileFilter(".data", "年月日データのファイル(*.data)"));
        save.addChoosableFileFilter(new ExtensionFileFilter(".txt", "年月日データのファイル(*.txt)"));
        save.setAcceptAllFileFilterUsed(true);
        save.setDialogType(JFileChooser.SAVE_DIALOG);
        filename = null;
    }

    final String exportDataToFile() {

        final int returnVal = save.showSaveDialog(null);
        // Any other result, including closing the dialog, returns the cancellation message without
        // touching a file.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            final File file = save.getSelectedFile();
            filename = file.getAbsolutePath();
            if (file.exists()) {
                final int ret = JOptionPane.showConfirmDialog(null,
                        "既に存在する " + filename + " の内容を書替えます",
                        "バッファの年月日データをファイルに書出す",
                        JOptionPane.OK_CANCEL_OPTION);
                // 0 is JOptionPane.OK_OPTION; cancelling or closing the confirmation leaves the
                // existing file as it is.
                if (ret != 0) {
                    return "ファイルの選択がキャンセルされました ";
                }
            }
            PrintWriter out = null;
            int counter = 0;
            try{
                // FileWriter truncates an existing file and encodes text in the charset named by
                // CharsetNames.
                out = new PrintWriter(new BufferedWriter(new FileWriter(filename, java.nio.charset.Charset.forName(CharsetNames.getDefaultCharset()))));
                BufferedDate entry;
                // Stops at the first null entry, so counter ends as the number of lines written;
                // entries after a null are not exported.
                for(counter = 0; (entry = DateBuffer.getEntry(counter)) != null; counter++){
                    out.println(entry.toString().trim());
                }
            } catch (FileNotFoundException ex) {
                return "選択されたファイルに書込が出来ません ：" + filename;
            } catch (IOException ex) {
                ex.printStackTrace();
                return "選択されたファイルに書込が出来ません ：" + filename;
            } finally {
                // Closing in finally flushes the buffered output on both the success and error
                // paths.
                if(out != null){
                    out.close();
                }
            }
            return "ファイル(" + filename + ")に、" + counter + " 行書出しました";
        } else {
            return "ファイルの選択がキャンセルされました ";
        }
    }
}
