/*
 * A Room entity for the "Issue" table, keyed by issue_id, that records an issue's publication,
 * dates, title, image path and whether it has been downloaded. The nested Dao_issue interface
 * declares the queries Room generates code for: inserts that replace rows with the same id, count
 * checks for existence and download state, a lookup by publication name, and deletes. Callers
 * reach these through a Room database that exposes this DAO.
 */
package com.evrinia.ash.Models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "Issue")
public class IssueModel implements Serializable {

    @PrimaryKey
    @NonNull
    public String issue_id = "";
    @ColumnInfo(name = "pubDate")
    private String pubDate;
    private String publicationName;

    public String getPublicationName() {
        return publicationName;
    }

    public void setPublicationName(String publicationName) {
        this.publicationName = publicationName;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    @ColumnInfo(name = "isDownloaded")
    private boolean isDownloaded;

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubdate) {
        this.pubDate = pubdate;
    }

    @NonNull
    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(@NonNull String issue_id) {
        this.issue_id = issue_id;
    }

    @ColumnInfo(name = "date_downloaded")
    private String date_downloaded;

    public String getDate_downloaded() {
        return date_downloaded;
    }

    public void setDate_downloaded(String date_downloaded) {
        this.date_downloaded = date_downloaded;
    }

    @ColumnInfo(name = "Issue_title")
    private String Issue_title;

    @ColumnInfo(name = "img_path")
    private String img_path;

    public String getIssue_title() {
        return Issue_title;
    }

    public void setIssue_title(String issue_title) {
        Issue_title = issue_title;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    @ColumnInfo(name = "is_full")
    private String is_full;

    public String getIs_full() {
        return is_full;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    /**
     * These misspelled accessors read and write the same date_downloaded field as
     * getDate_downloaded and setDate_downloaded.
     */
    public String getDate_downloded() {
        return date_downloaded;
    }

    public void setDate_downloded(String date_downloded) {
        this.date_downloaded = date_downloded;
    }


    @Dao
    public interface Dao_issue {

        /**
         * With REPLACE, inserting an issue whose issue_id already exists deletes the old row and
         * writes the new one, so this call doubles as an upsert.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(IssueModel issueModel);

        /**
         * Matches the row by primary key; if no row has that issue_id, nothing changes.
         */
        @Update
        void update(IssueModel issueModel);

        @Query("SELECT * FROM Issue")
        List<IssueModel> getAll();

        /**
         * Returns 0 or 1, since issue_id is the primary key. The query writes the table as
         * "issue", which SQLite matches to "Issue" because table names are not case-sensitive.
         */
        @Query("SELECT COUNT(*) FROM issue WHERE issue_id = :issue_ID")
        int getissueExistDB(String issue_ID);
        /**
         * The bare isDownloaded condition keeps only rows where the stored integer is non-zero. So
         * it returns 1 only for an existing issue marked as downloaded, and 0 otherwise.
         */
        @Query("SELECT COUNT(*) FROM issue WHERE issue_id = :issue_ID AND isDownloaded")
        int getissueDownloaded(String issue_ID);

        /**
         * Returns an empty list, not null, when no issue has that publication name.
         */
        @Query("SELECT * FROM issue WHERE publicationName = :publication_name")
        List<IssueModel> getissuePub(String publication_name);

        /**
         * Deletes by id alone, so the caller does not need a loaded IssueModel; delete(IssueModel)
         * below also removes by the entity's primary key.
         */
        @Query("DELETE FROM issue WHERE issue_id = :issue_ID")
        public void deleteIssue(String issue_ID);


        @Delete
        void delete(IssueModel issueModel);


    }

}
