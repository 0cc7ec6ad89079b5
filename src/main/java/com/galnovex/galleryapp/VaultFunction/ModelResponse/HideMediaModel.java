/*
 * Plain holder pairing a name with a folder DocumentFile and an array of DocumentFiles, filled
 * through setters. Every field starts null until set. Getters return the stored references as they
 * are, so a caller sharing the array sees later changes to its elements.
 */
package com.galnovex.galleryapp.VaultFunction.ModelResponse;

import androidx.documentfile.provider.DocumentFile;

public class HideMediaModel {

    String fileName;
    DocumentFile folderDocumentFile;
    DocumentFile[] documentFiles;

    public DocumentFile[] getDocumentFiles() {
        return documentFiles;
    }

    public String getFileName() {
        return fileName;
    }

    public DocumentFile getFolderDocumentFile() {
        return folderDocumentFile;
    }

    public void setDocumentFiles(DocumentFile[] documentFiles) {
        this.documentFiles = documentFiles;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderDocumentFile(DocumentFile folderDocumentFile) {
        this.folderDocumentFile = folderDocumentFile;
    }
}
