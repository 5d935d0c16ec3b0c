/*
 * Stores article records in an SQLite database through Room and reads them back as ArticleModel
 * objects, plus one query that returns NotesModel rows from a note table. The constructor builds
 * reusable statement objects tied to the given RoomDatabase. insert, delete and update pass an
 * ArticleModel to an adapter that binds its fields by position. The other methods bind one id or
 * name to a pooled query and map each cursor row into a new model. Each write runs in its own
 * transaction, and each read closes its cursor and releases its query in a finally block. The
 * articleModel field is shared by every method as the converter between the author list and its
 * stored string.
 */
package com.evrinia.ash.App_DB;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.NotesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The warning is suppressed because the adapter fields are declared with raw types, so calls such
 * as insert(articleModel) on them are unchecked; their element type is fixed only by the anonymous
 * subclasses built in the constructor.
 */
@SuppressWarnings("unchecked")
public class Dao_Impl implements Dao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; it also
   * supplies the begin/commit/rollback calls that wrap each write method.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole ArticleModel with INSERT OR REPLACE. Saving an article that conflicts with an
   * existing row on a uniqueness constraint deletes the old row and writes the new one instead of
   * throwing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfArticleModel;

  /**
   * Deletes by the model's article_id alone; no other field of the passed model affects which rows
   * go.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfArticleModel;

  /**
   * Rewrites all 24 columns of the row whose article_id equals the model's own id, binding 25
   * parameters in total.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfArticleModel;

  /**
   * Compiled delete statement kept for reuse: each method acquires it, binds one value, runs it
   * and releases it, so the SQL is not rebuilt on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteArticle;

  /**
   * Same reuse pattern as the article delete, but against the note table, so article rows are left
   * in place.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteArticleNote;

  /**
   * Deletes by issue_id, so one call can remove many article rows at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteIssue;
  /**
   * Used only as a converter. setAuthorModelList turns an author list into the string written to
   * the authorModelList column, and getAuthorModelList turns that string back into a list on every
   * read path. For a row to round-trip, these two methods on this single instance must stay
   * inverses of each other.
   */
  private ArticleModel articleModel =new ArticleModel();;


  /**
   * Takes the database that every statement object is bound to. No SQL runs here: each object only
   * supplies its query text through createQuery when a method first uses it.
   */
  public Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleModel = new EntityInsertionAdapter<ArticleModel>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the placeholder numbers used by bind below, from 1 for
        // article_id to 24 for authorModelList. A new column must be added here, in VALUES and in
        // bind at the same position, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `Article`(`article_id`,`issue_title`,`article_title`,`category`,`published_date`,`isLocked`,`html`,`is_full`,`Year`,`publication_Name`,`publicationId`,`brandColor`,`createdDate`,`updatedDate`,`issue_id`,`issue_date`,`web_url`,`Citation`,`submitted_date`,`accepted_date`,`DOI`,`pdfAvailable`,`note_Count`,`authorModelList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleModel value) {
        // Every String field is null-checked first, so a missing value is stored as SQL NULL
        // through bindNull instead of being passed to bindString.
        if (value.getArticle_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArticle_id());
        }
        if (value.getIssue_title() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIssue_title());
        }
        if (value.getArticle_title() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticle_title());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
        if (value.getPublished_date() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublished_date());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as integer 1 or 0. The read methods
        // turn any nonzero value back into true.
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getHtml() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHtml());
        }
        if (value.getIs_full() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIs_full());
        }
        if (value.getYear() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getYear());
        }
        if (value.getPublication_Name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPublication_Name());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPublicationId());
        }
        if (value.getBrandColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBrandColor());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedDate());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedDate());
        }
        if (value.getIssue_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIssue_id());
        }
        if (value.getIssue_date() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIssue_date());
        }
        if (value.getWeb_url() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWeb_url());
        }
        if (value.getCitation() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCitation());
        }
        if (value.getSubmitted_date() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSubmitted_date());
        }
        if (value.getAccepted_date() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAccepted_date());
        }
        if (value.getDOI() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDOI());
        }
        final int _tmp_1;
        _tmp_1 = value.isPdfAvailable() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        // The int from getNote_Count is widened to long for bindLong, so every int value fits
        // without loss.
        stmt.bindLong(23, value.getNote_Count());
        // The author list is flattened to one string by the shared converter instance. If the
        // converter returns null, the column is stored as NULL.
        String _tmp_2 = articleModel.setAuthorModelList(value.authorModelList);
        if (_tmp_2 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfArticleModel = new EntityDeletionOrUpdateAdapter<ArticleModel>(__db) {
      @Override
      public String createQuery() {
        // A model whose id is null binds NULL, and article_id = NULL is never true in SQL, so such
        // a model deletes nothing.
        return "DELETE FROM `Article` WHERE `article_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleModel value) {
        if (value.getArticle_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArticle_id());
        }
      }
    };
    this.__updateAdapterOfArticleModel = new EntityDeletionOrUpdateAdapter<ArticleModel>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation throws instead of being skipped, and update() then
        // rolls back. The WHERE placeholder is number 25, after the 24 SET values.
        return "UPDATE OR ABORT `Article` SET `article_id` = ?,`issue_title` = ?,`article_title` = ?,`category` = ?,`published_date` = ?,`isLocked` = ?,`html` = ?,`is_full` = ?,`Year` = ?,`publication_Name` = ?,`publicationId` = ?,`brandColor` = ?,`createdDate` = ?,`updatedDate` = ?,`issue_id` = ?,`issue_date` = ?,`web_url` = ?,`Citation` = ?,`submitted_date` = ?,`accepted_date` = ?,`DOI` = ?,`pdfAvailable` = ?,`note_Count` = ?,`authorModelList` = ? WHERE `article_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleModel value) {
        if (value.getArticle_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArticle_id());
        }
        if (value.getIssue_title() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIssue_title());
        }
        if (value.getArticle_title() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticle_title());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
        if (value.getPublished_date() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublished_date());
        }
        final int _tmp;
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getHtml() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHtml());
        }
        if (value.getIs_full() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIs_full());
        }
        if (value.getYear() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getYear());
        }
        if (value.getPublication_Name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPublication_Name());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPublicationId());
        }
        if (value.getBrandColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBrandColor());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedDate());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedDate());
        }
        if (value.getIssue_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIssue_id());
        }
        if (value.getIssue_date() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIssue_date());
        }
        if (value.getWeb_url() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWeb_url());
        }
        if (value.getCitation() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCitation());
        }
        if (value.getSubmitted_date() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSubmitted_date());
        }
        if (value.getAccepted_date() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAccepted_date());
        }
        if (value.getDOI() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDOI());
        }
        final int _tmp_1;
        _tmp_1 = value.isPdfAvailable() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        stmt.bindLong(23, value.getNote_Count());
        // Uses the same converter call as the insert path, so an updated row stores its author
        // list in the same string form that the read methods parse.
        String _tmp_2 = articleModel.setAuthorModelList(value.authorModelList);
        if (_tmp_2 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_2);
        }
        // The id is bound a second time for the WHERE clause, from the same getter as position 1.
        // The update therefore finds the row by the model's current id and writes that id back
        // unchanged; it cannot move a row to a different id.
        if (value.getArticle_id() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getArticle_id());
        }
      }
    };
    // Takes a raw id string rather than a model. Notes with the same article_id stay in the note
    // table until deleteArticle_Note is called as well, and the two calls are separate
    // transactions.
    this.__preparedStmtOfDeleteArticle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM article WHERE article_id = ?";
        return _query;
      }
    };
    // Removes every note with the given article_id in one statement, whether or not an article row
    // with that id still exists.
    this.__preparedStmtOfDeleteArticleNote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM note WHERE article_id = ?";
        return _query;
      }
    };
    // Removes every article of one issue; no Issue table row is touched, so the issue itself
    // stays.
    this.__preparedStmtOfDeleteIssue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM article WHERE issue_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ArticleModel articleModel) {
    // setTransactionSuccessful is reached only if the insert returns normally. endTransaction in
    // finally then commits, or rolls back when an exception skipped that call; the exception still
    // propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfArticleModel.insert(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ArticleModel articleModel) {
    __db.beginTransaction();
    try {
      // handle binds the model and runs the delete. An id with no matching row is not an error and
      // leaves the table unchanged.
      __deletionAdapterOfArticleModel.handle(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ArticleModel articleModel) {
    __db.beginTransaction();
    try {
      // An unknown article_id updates zero rows without error, so update never creates an article;
      // only insert adds rows.
      __updateAdapterOfArticleModel.handle(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteArticle(String article_id) {
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction, so it goes back for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArticle.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL. Since NULL = NULL is not true in SQL, deleteArticle(null) deletes
      // nothing rather than every row with a null id.
      if (article_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, article_id);
      }
      // The affected-row count returned here is discarded, so callers cannot tell whether a
      // matching article existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArticle.release(_stmt);
    }
  }

  @Override
  public void deleteArticle_Note(String article_id) {
    // Same acquire, transaction and release order as deleteArticle; the release in finally runs
    // whether or not the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArticleNote.acquire();
    __db.beginTransaction();
    try {
      if (article_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, article_id);
      }
      // One execution removes all matching notes. For example, three notes with article_id 'a1'
      // all go in this single statement, and the transaction commits them together.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArticleNote.release(_stmt);
    }
  }

  @Override
  public void deleteissue(String issue_id) {
    // The issue id is bound into the shared statement inside the transaction, so either all of the
    // issue's articles are removed or, on an exception, none are.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIssue.acquire();
    __db.beginTransaction();
    try {
      // A null issue_id binds NULL, which matches no rows, so articles stored without an issue are
      // never removed by this call.
      if (issue_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, issue_id);
      }
      // Every article whose issue_id matches is deleted, however many there are; the count
      // returned is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteIssue.release(_stmt);
    }
  }

  @Override
  public List<ArticleModel> getAll() {
    // No ORDER BY, so the list order is whatever SQLite returns and is not guaranteed to stay the
    // same between calls.
    final String _sql = "SELECT * FROM article";
    // The second argument is the number of bind parameters, 0 here because the SQL has no
    // placeholders. The pooled query must be released only after the cursor is closed, which the
    // finally block does in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException for a missing name, so renaming a table column without changing
      // these strings makes every read fail.
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      final int _cursorIndexOfIssueTitle = _cursor.getColumnIndexOrThrow("issue_title");
      final int _cursorIndexOfArticleTitle = _cursor.getColumnIndexOrThrow("article_title");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfPublishedDate = _cursor.getColumnIndexOrThrow("published_date");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("isLocked");
      final int _cursorIndexOfHtml = _cursor.getColumnIndexOrThrow("html");
      final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("is_full");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("Year");
      final int _cursorIndexOfPublicationName = _cursor.getColumnIndexOrThrow("publication_Name");
      final int _cursorIndexOfPublicationId = _cursor.getColumnIndexOrThrow("publicationId");
      final int _cursorIndexOfBrandColor = _cursor.getColumnIndexOrThrow("brandColor");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfUpdatedDate = _cursor.getColumnIndexOrThrow("updatedDate");
      final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("issue_date");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfCitation = _cursor.getColumnIndexOrThrow("Citation");
      final int _cursorIndexOfSubmittedDate = _cursor.getColumnIndexOrThrow("submitted_date");
      final int _cursorIndexOfAcceptedDate = _cursor.getColumnIndexOrThrow("accepted_date");
      final int _cursorIndexOfDOI = _cursor.getColumnIndexOrThrow("DOI");
      final int _cursorIndexOfPdfAvailable = _cursor.getColumnIndexOrThrow("pdfAvailable");
      final int _cursorIndexOfNoteCount = _cursor.getColumnIndexOrThrow("note_Count");
      final int _cursorIndexOfAuthorModelList = _cursor.getColumnIndexOrThrow("authorModelList");
      // getCount presizes the list to the row count. An empty table gives an empty list, never
      // null.
      final List<ArticleModel> _result = new ArrayList<ArticleModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleModel _item;
        // A fresh model per row, so the returned items share no state with each other or with the
        // converter instance.
        _item = new ArticleModel();
        final String _tmpArticle_id;
        _tmpArticle_id = _cursor.getString(_cursorIndexOfArticleId);
        _item.setArticle_id(_tmpArticle_id);
        final String _tmpIssue_title;
        _tmpIssue_title = _cursor.getString(_cursorIndexOfIssueTitle);
        _item.setIssue_title(_tmpIssue_title);
        final String _tmpArticle_title;
        _tmpArticle_title = _cursor.getString(_cursorIndexOfArticleTitle);
        _item.setArticle_title(_tmpArticle_title);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpPublished_date;
        _tmpPublished_date = _cursor.getString(_cursorIndexOfPublishedDate);
        _item.setPublished_date(_tmpPublished_date);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        // The integer is read back as a boolean by comparing with zero: 1 gives true, 0 gives
        // false, and any other nonzero integer also gives true.
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        final String _tmpHtml;
        _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        _item.setHtml(_tmpHtml);
        final String _tmpIs_full;
        _tmpIs_full = _cursor.getString(_cursorIndexOfIsFull);
        _item.setIs_full(_tmpIs_full);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpPublication_Name;
        _tmpPublication_Name = _cursor.getString(_cursorIndexOfPublicationName);
        _item.setPublication_Name(_tmpPublication_Name);
        final String _tmpPublicationId;
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpBrandColor;
        _tmpBrandColor = _cursor.getString(_cursorIndexOfBrandColor);
        _item.setBrandColor(_tmpBrandColor);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpUpdatedDate;
        _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpIssue_id;
        _tmpIssue_id = _cursor.getString(_cursorIndexOfIssueId);
        _item.setIssue_id(_tmpIssue_id);
        final String _tmpIssue_date;
        _tmpIssue_date = _cursor.getString(_cursorIndexOfIssueDate);
        _item.setIssue_date(_tmpIssue_date);
        final String _tmpWeb_url;
        _tmpWeb_url = _cursor.getString(_cursorIndexOfWebUrl);
        _item.setWeb_url(_tmpWeb_url);
        final String _tmpCitation;
        _tmpCitation = _cursor.getString(_cursorIndexOfCitation);
        _item.setCitation(_tmpCitation);
        final String _tmpSubmitted_date;
        _tmpSubmitted_date = _cursor.getString(_cursorIndexOfSubmittedDate);
        _item.setSubmitted_date(_tmpSubmitted_date);
        final String _tmpAccepted_date;
        _tmpAccepted_date = _cursor.getString(_cursorIndexOfAcceptedDate);
        _item.setAccepted_date(_tmpAccepted_date);
        final String _tmpDOI;
        _tmpDOI = _cursor.getString(_cursorIndexOfDOI);
        _item.setDOI(_tmpDOI);
        final boolean _tmpPdfAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPdfAvailable);
        _tmpPdfAvailable = _tmp_1 != 0;
        _item.setPdfAvailable(_tmpPdfAvailable);
        final int _tmpNote_Count;
        _tmpNote_Count = _cursor.getInt(_cursorIndexOfNoteCount);
        _item.setNote_Count(_tmpNote_Count);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAuthorModelList);
        // authorModelList is assigned directly rather than through a setter. The string is parsed
        // by the same instance that produced it on insert, and a NULL column reaches the converter
        // as null.
        _item.authorModelList = articleModel.getAuthorModelList(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getArticle(String article_id) {
    // Returns how many rows carry this article_id: 0 when it is absent, and 1 or more when it is
    // present. A null id always gives 0 because = NULL never matches.
    final String _sql = "SELECT COUNT(*) FROM article WHERE article_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (article_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, article_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      int _result;
      // COUNT(*) always yields exactly one row, so the else branch only guards against an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ArticleModel> getAllIssueWithArticle(String issue_id) {
    // updatedDate values are written with bindString, so DESC compares them as text. Newest-first
    // order holds only for date formats whose text order follows time order.
    final String _sql = "SELECT * FROM article WHERE issue_id = ? ORDER BY updatedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null issue_id binds NULL and matches no rows, so the result is an empty list, not the
    // articles that have no issue.
    if (issue_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, issue_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      final int _cursorIndexOfIssueTitle = _cursor.getColumnIndexOrThrow("issue_title");
      final int _cursorIndexOfArticleTitle = _cursor.getColumnIndexOrThrow("article_title");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfPublishedDate = _cursor.getColumnIndexOrThrow("published_date");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("isLocked");
      final int _cursorIndexOfHtml = _cursor.getColumnIndexOrThrow("html");
      final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("is_full");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("Year");
      final int _cursorIndexOfPublicationName = _cursor.getColumnIndexOrThrow("publication_Name");
      final int _cursorIndexOfPublicationId = _cursor.getColumnIndexOrThrow("publicationId");
      final int _cursorIndexOfBrandColor = _cursor.getColumnIndexOrThrow("brandColor");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfUpdatedDate = _cursor.getColumnIndexOrThrow("updatedDate");
      final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("issue_date");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfCitation = _cursor.getColumnIndexOrThrow("Citation");
      final int _cursorIndexOfSubmittedDate = _cursor.getColumnIndexOrThrow("submitted_date");
      final int _cursorIndexOfAcceptedDate = _cursor.getColumnIndexOrThrow("accepted_date");
      final int _cursorIndexOfDOI = _cursor.getColumnIndexOrThrow("DOI");
      final int _cursorIndexOfPdfAvailable = _cursor.getColumnIndexOrThrow("pdfAvailable");
      final int _cursorIndexOfNoteCount = _cursor.getColumnIndexOrThrow("note_Count");
      final int _cursorIndexOfAuthorModelList = _cursor.getColumnIndexOrThrow("authorModelList");
      // The list is presized to the number of rows in the issue; an issue with no stored articles
      // yields an empty list.
      final List<ArticleModel> _result = new ArrayList<ArticleModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleModel _item;
        _item = new ArticleModel();
        final String _tmpArticle_id;
        _tmpArticle_id = _cursor.getString(_cursorIndexOfArticleId);
        _item.setArticle_id(_tmpArticle_id);
        final String _tmpIssue_title;
        _tmpIssue_title = _cursor.getString(_cursorIndexOfIssueTitle);
        _item.setIssue_title(_tmpIssue_title);
        final String _tmpArticle_title;
        _tmpArticle_title = _cursor.getString(_cursorIndexOfArticleTitle);
        _item.setArticle_title(_tmpArticle_title);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpPublished_date;
        _tmpPublished_date = _cursor.getString(_cursorIndexOfPublishedDate);
        _item.setPublished_date(_tmpPublished_date);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        final String _tmpHtml;
        _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        _item.setHtml(_tmpHtml);
        final String _tmpIs_full;
        _tmpIs_full = _cursor.getString(_cursorIndexOfIsFull);
        _item.setIs_full(_tmpIs_full);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpPublication_Name;
        _tmpPublication_Name = _cursor.getString(_cursorIndexOfPublicationName);
        _item.setPublication_Name(_tmpPublication_Name);
        final String _tmpPublicationId;
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpBrandColor;
        _tmpBrandColor = _cursor.getString(_cursorIndexOfBrandColor);
        _item.setBrandColor(_tmpBrandColor);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpUpdatedDate;
        _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpIssue_id;
        _tmpIssue_id = _cursor.getString(_cursorIndexOfIssueId);
        _item.setIssue_id(_tmpIssue_id);
        final String _tmpIssue_date;
        _tmpIssue_date = _cursor.getString(_cursorIndexOfIssueDate);
        _item.setIssue_date(_tmpIssue_date);
        final String _tmpWeb_url;
        _tmpWeb_url = _cursor.getString(_cursorIndexOfWebUrl);
        _item.setWeb_url(_tmpWeb_url);
        final String _tmpCitation;
        _tmpCitation = _cursor.getString(_cursorIndexOfCitation);
        _item.setCitation(_tmpCitation);
        final String _tmpSubmitted_date;
        _tmpSubmitted_date = _cursor.getString(_cursorIndexOfSubmittedDate);
        _item.setSubmitted_date(_tmpSubmitted_date);
        final String _tmpAccepted_date;
        _tmpAccepted_date = _cursor.getString(_cursorIndexOfAcceptedDate);
        _item.setAccepted_date(_tmpAccepted_date);
        final String _tmpDOI;
        _tmpDOI = _cursor.getString(_cursorIndexOfDOI);
        _item.setDOI(_tmpDOI);
        final boolean _tmpPdfAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPdfAvailable);
        _tmpPdfAvailable = _tmp_1 != 0;
        _item.setPdfAvailable(_tmpPdfAvailable);
        final int _tmpNote_Count;
        _tmpNote_Count = _cursor.getInt(_cursorIndexOfNoteCount);
        _item.setNote_Count(_tmpNote_Count);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAuthorModelList);
        // The same converter instance parses the author string for every row, so this read path
        // gives the same lists as getAll for the same rows.
        _item.authorModelList = articleModel.getAuthorModelList(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Articles whose issue has no row in the Issue table
  @Override
  public List<ArticleModel> getArticle() {
    // Rows whose issue_id is NULL also appear, because the join condition cannot match them. For
    // example, an article with issue_id 'i7' is returned when the Issue table has no 'i7' row, and
    // left out once it does. A.* limits the cursor to article columns, so the name lookups below
    // are not ambiguous.
    final String _sql = "SELECT A.* FROM article A LEFT JOIN Issue I ON A.issue_id = I.issue_id WHERE I.issue_id IS NULL ORDER BY updatedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      final int _cursorIndexOfIssueTitle = _cursor.getColumnIndexOrThrow("issue_title");
      final int _cursorIndexOfArticleTitle = _cursor.getColumnIndexOrThrow("article_title");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfPublishedDate = _cursor.getColumnIndexOrThrow("published_date");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("isLocked");
      final int _cursorIndexOfHtml = _cursor.getColumnIndexOrThrow("html");
      final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("is_full");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("Year");
      final int _cursorIndexOfPublicationName = _cursor.getColumnIndexOrThrow("publication_Name");
      final int _cursorIndexOfPublicationId = _cursor.getColumnIndexOrThrow("publicationId");
      final int _cursorIndexOfBrandColor = _cursor.getColumnIndexOrThrow("brandColor");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfUpdatedDate = _cursor.getColumnIndexOrThrow("updatedDate");
      final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("issue_date");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfCitation = _cursor.getColumnIndexOrThrow("Citation");
      final int _cursorIndexOfSubmittedDate = _cursor.getColumnIndexOrThrow("submitted_date");
      final int _cursorIndexOfAcceptedDate = _cursor.getColumnIndexOrThrow("accepted_date");
      final int _cursorIndexOfDOI = _cursor.getColumnIndexOrThrow("DOI");
      final int _cursorIndexOfPdfAvailable = _cursor.getColumnIndexOrThrow("pdfAvailable");
      final int _cursorIndexOfNoteCount = _cursor.getColumnIndexOrThrow("note_Count");
      final int _cursorIndexOfAuthorModelList = _cursor.getColumnIndexOrThrow("authorModelList");
      // Articles are added in the order the query sorted them, most recently updated first by text
      // comparison of updatedDate.
      final List<ArticleModel> _result = new ArrayList<ArticleModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleModel _item;
        _item = new ArticleModel();
        final String _tmpArticle_id;
        _tmpArticle_id = _cursor.getString(_cursorIndexOfArticleId);
        _item.setArticle_id(_tmpArticle_id);
        final String _tmpIssue_title;
        _tmpIssue_title = _cursor.getString(_cursorIndexOfIssueTitle);
        _item.setIssue_title(_tmpIssue_title);
        final String _tmpArticle_title;
        _tmpArticle_title = _cursor.getString(_cursorIndexOfArticleTitle);
        _item.setArticle_title(_tmpArticle_title);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpPublished_date;
        _tmpPublished_date = _cursor.getString(_cursorIndexOfPublishedDate);
        _item.setPublished_date(_tmpPublished_date);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        final String _tmpHtml;
        _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        _item.setHtml(_tmpHtml);
        final String _tmpIs_full;
        _tmpIs_full = _cursor.getString(_cursorIndexOfIsFull);
        _item.setIs_full(_tmpIs_full);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpPublication_Name;
        _tmpPublication_Name = _cursor.getString(_cursorIndexOfPublicationName);
        _item.setPublication_Name(_tmpPublication_Name);
        final String _tmpPublicationId;
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpBrandColor;
        _tmpBrandColor = _cursor.getString(_cursorIndexOfBrandColor);
        _item.setBrandColor(_tmpBrandColor);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpUpdatedDate;
        _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpIssue_id;
        _tmpIssue_id = _cursor.getString(_cursorIndexOfIssueId);
        _item.setIssue_id(_tmpIssue_id);
        final String _tmpIssue_date;
        _tmpIssue_date = _cursor.getString(_cursorIndexOfIssueDate);
        _item.setIssue_date(_tmpIssue_date);
        final String _tmpWeb_url;
        _tmpWeb_url = _cursor.getString(_cursorIndexOfWebUrl);
        _item.setWeb_url(_tmpWeb_url);
        final String _tmpCitation;
        _tmpCitation = _cursor.getString(_cursorIndexOfCitation);
        _item.setCitation(_tmpCitation);
        final String _tmpSubmitted_date;
        _tmpSubmitted_date = _cursor.getString(_cursorIndexOfSubmittedDate);
        _item.setSubmitted_date(_tmpSubmitted_date);
        final String _tmpAccepted_date;
        _tmpAccepted_date = _cursor.getString(_cursorIndexOfAcceptedDate);
        _item.setAccepted_date(_tmpAccepted_date);
        final String _tmpDOI;
        _tmpDOI = _cursor.getString(_cursorIndexOfDOI);
        _item.setDOI(_tmpDOI);
        final boolean _tmpPdfAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPdfAvailable);
        _tmpPdfAvailable = _tmp_1 != 0;
        _item.setPdfAvailable(_tmpPdfAvailable);
        final int _tmpNote_Count;
        _tmpNote_Count = _cursor.getInt(_cursorIndexOfNoteCount);
        _item.setNote_Count(_tmpNote_Count);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAuthorModelList);
        _item.authorModelList = articleModel.getAuthorModelList(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotesModel> getNotesList_Pub(String publication_name) {
    // The inner join keeps only notes whose article_id matches an article with the given
    // publication_Name. Notes of a deleted article are therefore left out, and notes of the same
    // article come out in no defined order among themselves.
    final String _sql = "SELECT N.* FROM article A INNER JOIN note N ON A.article_id = N.article_id WHERE  A.publication_Name = ? ORDER BY A.updatedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (publication_name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, publication_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only three note columns are mapped. Because the query selects N.*, article_id here is the
      // note's own column, not the article's.
      final int _cursorIndexOfNoteId = _cursor.getColumnIndexOrThrow("note_id");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      // A publication with no notes, or a null name, gives an empty list.
      final List<NotesModel> _result = new ArrayList<NotesModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotesModel _item;
        _item = new NotesModel();
        final String _tmpNote_id;
        _tmpNote_id = _cursor.getString(_cursorIndexOfNoteId);
        _item.setNote_id(_tmpNote_id);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final String _tmpArticle_id;
        _tmpArticle_id = _cursor.getString(_cursorIndexOfArticleId);
        _item.setArticle_id(_tmpArticle_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getIssueCount(String publication_id) {
    // Counts article rows with this publicationId, not distinct issues. For example, two articles
    // from one issue give 2.
    final String _sql = "SELECT count(*) FROM Article WHERE  publicationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (publication_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, publication_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      int _result;
      // Falls back to 0 if the cursor has no row, so the method never throws for an unknown
      // publication id.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ArticleModel> getArticles(String issue_id, String issue_title) {
    // The two conditions are joined by OR. Example: issue_id 'i1' with title 'Spring' returns
    // articles of issue 'i1' plus any article titled 'Spring' from another issue; a null on one
    // side leaves only the other condition able to match.
    final String _sql = "SELECT * FROM article WHERE issue_id = ? OR issue_title=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Each argument is bound on its own, so passing null for one of them does not change how the
    // other matches.
    if (issue_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, issue_id);
    }
    if (issue_title == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, issue_title);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      final int _cursorIndexOfIssueTitle = _cursor.getColumnIndexOrThrow("issue_title");
      final int _cursorIndexOfArticleTitle = _cursor.getColumnIndexOrThrow("article_title");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfPublishedDate = _cursor.getColumnIndexOrThrow("published_date");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("isLocked");
      final int _cursorIndexOfHtml = _cursor.getColumnIndexOrThrow("html");
      final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("is_full");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("Year");
      final int _cursorIndexOfPublicationName = _cursor.getColumnIndexOrThrow("publication_Name");
      final int _cursorIndexOfPublicationId = _cursor.getColumnIndexOrThrow("publicationId");
      final int _cursorIndexOfBrandColor = _cursor.getColumnIndexOrThrow("brandColor");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfUpdatedDate = _cursor.getColumnIndexOrThrow("updatedDate");
      final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("issue_date");
      final int _cursorIndexOfWebUrl = _cursor.getColumnIndexOrThrow("web_url");
      final int _cursorIndexOfCitation = _cursor.getColumnIndexOrThrow("Citation");
      final int _cursorIndexOfSubmittedDate = _cursor.getColumnIndexOrThrow("submitted_date");
      final int _cursorIndexOfAcceptedDate = _cursor.getColumnIndexOrThrow("accepted_date");
      final int _cursorIndexOfDOI = _cursor.getColumnIndexOrThrow("DOI");
      final int _cursorIndexOfPdfAvailable = _cursor.getColumnIndexOrThrow("pdfAvailable");
      final int _cursorIndexOfNoteCount = _cursor.getColumnIndexOrThrow("note_Count");
      final int _cursorIndexOfAuthorModelList = _cursor.getColumnIndexOrThrow("authorModelList");
      // The same per-row mapping as getAll, so a column added to the table must be mapped in every
      // list method for it to reach callers.
      final List<ArticleModel> _result = new ArrayList<ArticleModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleModel _item;
        _item = new ArticleModel();
        final String _tmpArticle_id;
        _tmpArticle_id = _cursor.getString(_cursorIndexOfArticleId);
        _item.setArticle_id(_tmpArticle_id);
        final String _tmpIssue_title;
        _tmpIssue_title = _cursor.getString(_cursorIndexOfIssueTitle);
        _item.setIssue_title(_tmpIssue_title);
        final String _tmpArticle_title;
        _tmpArticle_title = _cursor.getString(_cursorIndexOfArticleTitle);
        _item.setArticle_title(_tmpArticle_title);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpPublished_date;
        _tmpPublished_date = _cursor.getString(_cursorIndexOfPublishedDate);
        _item.setPublished_date(_tmpPublished_date);
        final boolean _tmpLocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp != 0;
        _item.setLocked(_tmpLocked);
        final String _tmpHtml;
        _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        _item.setHtml(_tmpHtml);
        final String _tmpIs_full;
        _tmpIs_full = _cursor.getString(_cursorIndexOfIsFull);
        _item.setIs_full(_tmpIs_full);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpPublication_Name;
        _tmpPublication_Name = _cursor.getString(_cursorIndexOfPublicationName);
        _item.setPublication_Name(_tmpPublication_Name);
        final String _tmpPublicationId;
        _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpBrandColor;
        _tmpBrandColor = _cursor.getString(_cursorIndexOfBrandColor);
        _item.setBrandColor(_tmpBrandColor);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpUpdatedDate;
        _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpIssue_id;
        _tmpIssue_id = _cursor.getString(_cursorIndexOfIssueId);
        _item.setIssue_id(_tmpIssue_id);
        final String _tmpIssue_date;
        _tmpIssue_date = _cursor.getString(_cursorIndexOfIssueDate);
        _item.setIssue_date(_tmpIssue_date);
        final String _tmpWeb_url;
        _tmpWeb_url = _cursor.getString(_cursorIndexOfWebUrl);
        _item.setWeb_url(_tmpWeb_url);
        final String _tmpCitation;
        _tmpCitation = _cursor.getString(_cursorIndexOfCitation);
        _item.setCitation(_tmpCitation);
        final String _tmpSubmitted_date;
        _tmpSubmitted_date = _cursor.getString(_cursorIndexOfSubmittedDate);
        _item.setSubmitted_date(_tmpSubmitted_date);
        final String _tmpAccepted_date;
        _tmpAccepted_date = _cursor.getString(_cursorIndexOfAcceptedDate);
        _item.setAccepted_date(_tmpAccepted_date);
        final String _tmpDOI;
        _tmpDOI = _cursor.getString(_cursorIndexOfDOI);
        _item.setDOI(_tmpDOI);
        final boolean _tmpPdfAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPdfAvailable);
        _tmpPdfAvailable = _tmp_1 != 0;
        _item.setPdfAvailable(_tmpPdfAvailable);
        final int _tmpNote_Count;
        _tmpNote_Count = _cursor.getInt(_cursorIndexOfNoteCount);
        _item.setNote_Count(_tmpNote_Count);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAuthorModelList);
        // The author string is converted here just as in the other reads; a row written by insert
        // or update comes back with an equal author list only if the converter round-trips.
        _item.authorModelList = articleModel.getAuthorModelList(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountArticle(String publicationId) {
    // Returns the number of stored articles for one publication; a null publicationId binds NULL
    // and always gives 0.
    final String _sql = "SELECT COUNT(*) FROM article WHERE publicationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (publicationId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, publicationId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      int _result;
      // A single COUNT(*) row is read from column 0; the 0 fallback covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getArticleDownloaded(String articleId) {
    // Returns the same count as getArticle(String). A result above 0 means a row for this id is
    // already in the local article table.
    final String _sql = "SELECT COUNT(*) FROM article WHERE article_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (articleId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, articleId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      int _result;
      // moveToFirst succeeds for the single COUNT(*) row, so the count comes from column 0 even
      // when it is 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if reading
      // the count throws.
      _cursor.close();
      _statement.release();
    }
  }
}
