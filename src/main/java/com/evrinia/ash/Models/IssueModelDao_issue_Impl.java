/*
 * Implements the Issue data-access interface on top of a Room database, turning IssueModel objects
 * into SQL statements and query rows back into IssueModel objects. The constructor builds three
 * statement adapters (insert, delete, update) and one shared DELETE statement, and all of them run
 * against the same database held in __db. Each write method wraps its statement in its own
 * transaction. Each read method borrows a pooled RoomSQLiteQuery, walks a Cursor and releases both
 * in a finally block. The isDownloaded boolean is stored as an integer 1 or 0 on writes and read
 * back as "not zero".
 */
package com.evrinia.ash.Models;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class IssueModelDao_issue_Impl implements IssueModel.Dao_issue {
  /**
   * Database shared by every adapter and query here; all transactions begin and end on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfIssueModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfIssueModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfIssueModel;

  /**
   * Reused between deleteIssue calls: acquire() hands out the compiled statement and release()
   * must return it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteIssue;

  public IssueModelDao_issue_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssueModel = new EntityInsertionAdapter<IssueModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes insert an upsert: a row that clashes on a key is dropped and replaced
        // by all eight new values.
        return "INSERT OR REPLACE INTO `Issue`(`issue_id`,`Issue_title`,`img_path`,`is_full`,`date_downloaded`,`pubDate`,`isDownloaded`,`publicationName`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IssueModel value) {
        // Bind positions 1 to 8 follow the column order in the INSERT text above, so adding a
        // column means changing both. Each null string is bound as SQL NULL.
        if (value.issue_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.issue_id);
        }
        if (value.getIssue_title() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIssue_title());
        }
        if (value.getImg_path() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImg_path());
        }
        if (value.getIs_full() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIs_full());
        }
        if (value.getDate_downloaded() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate_downloaded());
        }
        if (value.getPubDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPubDate());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0. getAll and getissuePub read it back with != 0, and
        // getissueDownloaded tests it as a bare condition.
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getPublicationName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPublicationName());
        }
      }
    };
    this.__deletionAdapterOfIssueModel = new EntityDeletionOrUpdateAdapter<IssueModel>(__db) {
      @Override
      public String createQuery() {
        // Only issue_id identifies the row to delete; the other fields of the passed object are
        // ignored.
        return "DELETE FROM `Issue` WHERE `issue_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IssueModel value) {
        if (value.issue_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.issue_id);
        }
      }
    };
    this.__updateAdapterOfIssueModel = new EntityDeletionOrUpdateAdapter<IssueModel>(__db) {
      @Override
      public String createQuery() {
        // The ninth placeholder, in the WHERE clause, takes the same issue_id as the first. The
        // key column is rewritten with its own value, so this cannot move a row to a new id. If no
        // row has that id, nothing changes.
        return "UPDATE OR ABORT `Issue` SET `issue_id` = ?,`Issue_title` = ?,`img_path` = ?,`is_full` = ?,`date_downloaded` = ?,`pubDate` = ?,`isDownloaded` = ?,`publicationName` = ? WHERE `issue_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IssueModel value) {
        if (value.issue_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.issue_id);
        }
        if (value.getIssue_title() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIssue_title());
        }
        if (value.getImg_path() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImg_path());
        }
        if (value.getIs_full() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIs_full());
        }
        if (value.getDate_downloaded() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate_downloaded());
        }
        if (value.getPubDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPubDate());
        }
        final int _tmp;
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getPublicationName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPublicationName());
        }
        if (value.issue_id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.issue_id);
        }
      }
    };
    // Runs the same delete as the deletion adapter but takes the id directly, so callers need no
    // IssueModel object.
    this.__preparedStmtOfDeleteIssue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM issue WHERE issue_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(IssueModel issueModel) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIssueModel.insert(issueModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(IssueModel issueModel) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted; that count is discarded here.
      __deletionAdapterOfIssueModel.handle(issueModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(IssueModel issueModel) {
    __db.beginTransaction();
    try {
      // As with delete, the count of updated rows is not passed back, so a missing row goes
      // unnoticed by the caller.
      __updateAdapterOfIssueModel.handle(issueModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteIssue(String issue_id) {
    // The statement is acquired outside the transaction and released only after endTransaction, in
    // finally, so it returns to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIssue.acquire();
    __db.beginTransaction();
    try {
      // A null id compares with = NULL, which matches no row, so the call deletes nothing.
      if (issue_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, issue_id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteIssue.release(_stmt);
    }
  }

  @Override
  public List<IssueModel> getAll() {
    final String _sql = "SELECT * FROM Issue";
    // The second argument is the number of bind parameters; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws here
      // instead of yielding a wrong field.
      final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
      final int _cursorIndexOfIssueTitle = _cursor.getColumnIndexOrThrow("Issue_title");
      final int _cursorIndexOfImgPath = _cursor.getColumnIndexOrThrow("img_path");
      final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("is_full");
      final int _cursorIndexOfDateDownloaded = _cursor.getColumnIndexOrThrow("date_downloaded");
      final int _cursorIndexOfPubDate = _cursor.getColumnIndexOrThrow("pubDate");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfPublicationName = _cursor.getColumnIndexOrThrow("publicationName");
      // Presized to the cursor's row count; an empty table returns an empty list, never null.
      final List<IssueModel> _result = new ArrayList<IssueModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IssueModel _item;
        _item = new IssueModel();
        _item.issue_id = _cursor.getString(_cursorIndexOfIssueId);
        _item.setIssue_title(_cursor.getString(_cursorIndexOfIssueTitle));
        _item.setImg_path(_cursor.getString(_cursorIndexOfImgPath));
        _item.setIs_full(_cursor.getString(_cursorIndexOfIsFull));
        _item.setDate_downloaded(_cursor.getString(_cursorIndexOfDateDownloaded));
        _item.setPubDate(_cursor.getString(_cursorIndexOfPubDate));
        final int _tmp;
        // Any nonzero stored value reads as true, e.g. 2 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.setDownloaded(_tmp != 0);
        _item.setPublicationName(_cursor.getString(_cursorIndexOfPublicationName));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getissueExistDB(String issue_id) {
    // COUNT(*) always yields one row; the moveToFirst fallback of 0 below covers a cursor with no
    // row. A null id matches nothing, so it gives 0.
    final String _sql = "SELECT COUNT(*) FROM issue WHERE issue_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (issue_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, issue_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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
  public List<IssueModel> getissuePub(String publicationName) {
    // Binding null here matches no row, since = NULL is never true, so a null publicationName
    // returns an empty list.
    final String _sql = "SELECT * FROM issue WHERE publicationName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (publicationName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, publicationName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIssueId = _cursor.getColumnIndexOrThrow("issue_id");
      final int _cursorIndexOfIssueTitle = _cursor.getColumnIndexOrThrow("Issue_title");
      final int _cursorIndexOfImgPath = _cursor.getColumnIndexOrThrow("img_path");
      final int _cursorIndexOfIsFull = _cursor.getColumnIndexOrThrow("is_full");
      final int _cursorIndexOfDateDownloaded = _cursor.getColumnIndexOrThrow("date_downloaded");
      final int _cursorIndexOfPubDate = _cursor.getColumnIndexOrThrow("pubDate");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfPublicationName = _cursor.getColumnIndexOrThrow("publicationName");
      final List<IssueModel> _result = new ArrayList<IssueModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IssueModel _item;
        _item = new IssueModel();
        _item.issue_id = _cursor.getString(_cursorIndexOfIssueId);
        _item.setIssue_title(_cursor.getString(_cursorIndexOfIssueTitle));
        _item.setImg_path(_cursor.getString(_cursorIndexOfImgPath));
        _item.setIs_full(_cursor.getString(_cursorIndexOfIsFull));
        _item.setDate_downloaded(_cursor.getString(_cursorIndexOfDateDownloaded));
        _item.setPubDate(_cursor.getString(_cursorIndexOfPubDate));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.setDownloaded(_tmp != 0);
        _item.setPublicationName(_cursor.getString(_cursorIndexOfPublicationName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getissueDownloaded(String issue_id) {
    // The bare isDownloaded condition keeps only rows whose stored flag is nonzero, so an issue
    // inserted with isDownloaded false counts as 0 here even though getissueExistDB counts it.
    final String _sql = "SELECT COUNT(*) FROM issue WHERE issue_id = ? AND isDownloaded";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (issue_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, issue_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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
}
