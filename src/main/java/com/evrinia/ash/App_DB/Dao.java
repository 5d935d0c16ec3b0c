/*
 * Room queries over the Article table and its Note rows: listing articles by issue, counting
 * stored articles, inserting and replacing rows, and deleting articles and their notes separately.
 */
package com.evrinia.ash.App_DB;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.NotesModel;

import java.util.List;

@android.arch.persistence.room.Dao
public interface Dao {
    @Query("SELECT * FROM article")
    List<ArticleModel> getAll();

    /**
     * The LEFT JOIN with I.issue_id IS NULL keeps only articles whose issue_id matches no Issue
     * row, including articles with a null issue_id, newest updatedDate first.
     */
    @Query("SELECT A.* FROM article A LEFT JOIN Issue I ON A.issue_id = I.issue_id WHERE I.issue_id IS NULL ORDER BY updatedDate DESC")
    List<ArticleModel> getArticle();

    @Query("SELECT * FROM article WHERE issue_id = :issue_ID ORDER BY updatedDate DESC")
    List<ArticleModel> getAllIssueWithArticle(String issue_ID);

    /**
     * article_id is the primary key, so this count and getArticle(String) below can only return 0
     * or 1.
     */
    @Query("SELECT COUNT(*) FROM article WHERE article_id = :article_ID")
    int getArticleDownloaded(String article_ID);

    /**
     * OR returns rows that match either the id or the title, so an article stored under a
     * different issue id but the same title is included.
     */
    @Query("SELECT * FROM article WHERE issue_id = :issue_Id OR issue_title=:issue_title")
    List<ArticleModel> getArticles(String issue_Id, String issue_title);

    @Query("SELECT COUNT(*) FROM article WHERE article_id = :article_ID")
    int getArticle(String article_ID);

    @Query("SELECT COUNT(*) FROM article WHERE publicationId = :pubId")
    int getCountArticle(String pubId);


    @Query("DELETE FROM article WHERE article_id = :article_ID")
    void deleteArticle(String article_ID);

    @Delete
    void delete(ArticleModel articleModel);

    /**
     * Notes are not removed by deleteArticle, so callers that remove an article must call this too
     * to avoid leaving orphan notes.
     */
    @Query("DELETE FROM note WHERE article_id = :article_ID")
    void deleteArticle_Note(String article_ID);

    /**
     * With REPLACE, inserting an article_id that already exists overwrites the stored row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ArticleModel articleModel);

    @Update
    void update(ArticleModel articleModel);

    @Query("DELETE FROM article WHERE issue_id = :issue_ID")
    void deleteissue(String issue_ID);

    /**
     * The inner join drops notes whose article is not stored, and orders notes by their article's
     * updatedDate rather than by anything on the note itself.
     */
    @Query("SELECT N.* FROM article A INNER JOIN note N ON A.article_id = N.article_id WHERE  A.publication_Name = :publicationName ORDER BY A.updatedDate DESC")
    List<NotesModel> getNotesList_Pub(String publicationName);

    /**
     * Counts Article rows for the publication, giving the same result as getCountArticle.
     */
    @Query("SELECT count(*) FROM Article WHERE  publicationId = :publication_Id")
    int getIssueCount(String publication_Id);
}
