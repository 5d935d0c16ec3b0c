/*
 * Declares the Room entity for the Note table and its DAO interface. A note has a required string
 * key, a text body and the id of the article it belongs to. The Dao_Notes interface declares the
 * insert, delete, update and query operations that NotesModelDao_Notes_Impl carries out.
 */
package com.evrinia.ash.Models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;
import android.support.annotation.NonNull;

import java.util.List;

@Entity(tableName = "Note")
public class NotesModel {

    /**
     * Primary key; it must be set before insert, because no value is assigned here.
     */
    @PrimaryKey
    @NonNull
    private String note_id;

    /**
     * Package-private rather than private; it links the note to a row in the article table that
     * getAll joins against.
     */
    @ColumnInfo(name = "article_id")
    String article_id;

    @ColumnInfo(name = "notes")
    private String notes;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    @NonNull
    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(@NonNull String note_id) {
        this.note_id = note_id;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Dao
    public interface Dao_Notes
    {
        @Insert
        public void insert(NotesModel notes);

        @Delete
        public void delete(NotesModel notes);

        @Update
        public void update(NotesModel notes);

        /**
         * Deletes by key without needing a NotesModel object; the effect matches delete() for a
         * note with this id.
         */
        @Query("DELETE FROM Note WHERE note_id = :note_ID")
        public void deleteNotes(String note_ID);

        /**
         * The inner join returns only notes whose article_id matches a row in article, so notes
         * with a null or unmatched article_id never appear. Notes are ordered by their article's
         * updatedDate, most recent first.
         */
        @Query("SELECT N.* FROM article A INNER JOIN note N ON A.article_id = N.article_id ORDER BY A.updatedDate DESC")
        public List<NotesModel> getAll();

        /**
         * note_id is a non-null primary key, so this counts every note of the article; a null
         * article_ID gives 0.
         */
        @Query("SELECT count(note_id) FROM Note WHERE article_id = :article_ID")
        public int getNotesCount(String article_ID);
    }
}
