/*
 * Accepts directories, keeping folders visible for navigation, and files whose names end in .xls
 * in any letter case; the description shown is *.xls.
 */
package com.jalsania.ppp.det.ui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class xlsFileFilter extends FileFilter {


    @Override
    public boolean accept(File file) {
        String filename = file.getName();
        if (file.isDirectory()
                || filename.toLowerCase().endsWith(".xls")) {
            return true;
        }

        return false;
    }


    @Override
    public String getDescription() {
        return "*.xls";
    }

}
