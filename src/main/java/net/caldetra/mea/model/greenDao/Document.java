/*
 * Holds one row of the document table: a nullable key and two text fields, which DocumentDao reads
 * and writes by position.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity for one document; document_file is the URL of the PDF without its ".pdf" ending.
 */
public class Document {

    /**
     * May be null before insert; DocumentDao then lets SQLite assign the key and copies it back
     * here.
     */
    private Long id;
    private String document_name;
    private String document_file;

    public Document() {
    }

    public Document(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order DocumentDao.readEntity uses.
     */
    public Document(Long id, String document_name, String document_file) {
        this.id = id;
        this.document_name = document_name;
        this.document_file = document_file;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocument_name() {
        return document_name;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    public String getDocument_file() {
        return document_file;
    }

    public void setDocument_file(String document_file) {
        this.document_file = document_file;
    }

}
