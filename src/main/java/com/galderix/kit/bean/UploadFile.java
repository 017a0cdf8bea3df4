/*
 * Mutable holder for five String values describing one file, set together by the constructor and
 * read or replaced through getters and setters. No parsing happens here, so file_size stays text
 * and callers must convert it themselves.
 */
package com.galderix.kit.bean;

public class UploadFile {
    private String file_name;
    private String file_type;
    private String file_size;
    private String file_tmp_name;
    private String file_path;

    /**
     * All five parameters are String, so passing them in the wrong order still compiles; the order
     * is name, type, size, temporary name, path.
     */
    public UploadFile(String file_name, String file_type, String file_size, String file_tmp_name, String file_path){
        this.file_name=file_name;
        this.file_type=file_type;
        this.file_size=file_size;
        this.file_tmp_name=file_tmp_name;
        this.file_path=file_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_tmp_name() {
        return file_tmp_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFile_tmp_name(String file_tmp_name) {
        this.file_tmp_name = file_tmp_name;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
}
