/*
 * A Room entity for the "Author" table, keyed by Author_id. It is also the element type that
 * ArticleModel's converter serialises to JSON and back. When Gson rebuilds an author from that
 * JSON, it fills the fields by name, so the JSON keys must match the field spellings, such as
 * "Author_id" and "author_name".
 */
package com.evrinia.ash.Models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

@Entity(tableName = "Author")
public class AuthorModel implements Serializable {
    @PrimaryKey
    public String Author_id = "";
    private String author_name;
    @ColumnInfo(name = "author_degree")
    private String author_degree;
    /**
     * photo has a setter but no getter; the photo value exposed to callers is author_Photo.
     */
    private String photo;
    /**
     * The two ArrayList<String> fields hold degrees and affiliations as separate entries,
     * alongside the single author_degree string.
     */
    private ArrayList<String> authorDegreeList;
    @ColumnInfo(name = "author_Photo")
    private String author_Photo;
    private ArrayList<String> authorAffilList;
    @ColumnInfo(name = "author_name")
    private String[] affil;

    public String getAuthor_id() {
        return Author_id;
    }

    public void setAuthor_id(String author_id) {
        Author_id = author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    /**
     * Returns the affil array itself, not a copy, and the class has no setter for it; it is filled
     * only by reflection, such as Gson's.
     */
    public String[] getAffil() {
        return affil;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_degree() {
        return author_degree;
    }

    public void setAuthor_degree(String author_degree) {
        this.author_degree = author_degree;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ArrayList<String> getAuthorDegreeList() {
        return authorDegreeList;
    }

    public void setAuthorDegreeList(ArrayList<String> authorDegreeList) {
        this.authorDegreeList = authorDegreeList;
    }

    public String getAuthor_Photo() {
        return author_Photo;
    }

    public ArrayList<String> getAuthorAffilList() {
        return authorAffilList;
    }

    public void setAuthorAffilList(ArrayList<String> authorAffilList) {
        this.authorAffilList = authorAffilList;
    }

    public void setAuthor_Photo(String author_Photo) {
        this.author_Photo = author_Photo;
    }
}
