/*
 * Describes one camera file by its fixed handle, plus an optional type, path, name, size, date and
 * pixel size. Every constructor chains down to the handle-only one, so any field a constructor
 * does not take keeps its default: empty text for path and name, and zero for the numbers.
 */
package com.evsalor.reliant.customer.type;

/**
 * A file on the camera's card. The handle identifies it to the camera; type is the camera's file
 * type (1 image, 2 video), date is in seconds.
 */
public class ICatchFile {
    private final int fileHandle;
    private int fileType;
    private String filePath = "";
    private String fileName = "";
    private long fileSize;
    private long fileDate;
    private int fileWidth;
    private int fileHeight;

    public ICatchFile(int fileHandle) {
        this.fileHandle = fileHandle;
    }

    /**
     * Sets name and size but no path or date, so getFilePath returns empty text and getFileDate
     * returns 0.
     */
    public ICatchFile(int fileHandle, int fileType, String fileName, long fileSize) {
        this(fileHandle);
        this.fileType = fileType;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileDate) {
        this(fileHandle);
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDate = fileDate;
    }

    /**
     * Builds on the path-and-date constructor, then adds the size and the dimensions.
     */
    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize, long fileDate, int fileWidth, int fileHeight) {
        this(fileHandle, fileType, filePath, fileName, fileDate);
        this.fileSize = fileSize;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
    }

    public int getFileHandle() { return fileHandle; }
    public int getFileType() { return fileType; }
    public String getFilePath() { return filePath; }
    public String getFileName() { return fileName; }
    public long getFileSize() { return fileSize; }
    public long getFileDate() { return fileDate; }
    public int getFileWidth() { return fileWidth; }
    public int getFileHeight() { return fileHeight; }

    @Override
    public String toString() {
        // Leaves out name, date and dimensions; an empty path shows as nothing between two commas.
        return "ICatchFile{" + fileHandle + ", type=" + fileType + ", " + filePath + ", size=" + fileSize + "}";
    }
}
