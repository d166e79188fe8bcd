/*
 * Swing file-chooser filter that accepts every directory and any file whose name ends with the
 * given extension, matched case-sensitively.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter {
    private String extension;
    private String description;

    public ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public final boolean accept(File file) {
        return file.isDirectory() || file.getName().endsWith(extension);
    }
    public final String getDescription() {
        return description;
    }
}
