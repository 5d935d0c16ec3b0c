/*
 * Implements Dao_Notes on a Room database. Each write method runs one prepared statement inside
 * its own transaction. Each read method borrows a pooled query, maps the cursor rows to NotesModel
 * objects or a count, and then releases the query. The three adapters and the shared delete
 * statement are built once in the constructor and all use the same database.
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

public class NotesModelDao_Notes_Impl implements NotesModel.Dao_Notes {
  /**
   * Database that every adapter, transaction and query in this class runs on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotesModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotesModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotesModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNotes;

  public NotesModelDao_Notes_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotesModel = new EntityInsertionAdapter<NotesModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means inserting a note_id that already exists throws, and the surrounding
        // transaction in insert() rolls back instead of overwriting the note.
        return "INSERT OR ABORT INTO `Note`(`note_id`,`notes`,`article_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotesModel value) {
        // Placeholders are filled in the order note_id, notes, article_id, matching the column
        // list above rather than the field order in NotesModel.
        if (value.getNote_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNote_id());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNotes());
        }
        if (value.getArticle_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticle_id());
        }
      }
    };
    this.__deletionAdapterOfNotesModel = new EntityDeletionOrUpdateAdapter<NotesModel>(__db) {
      @Override
      public String createQuery() {
        // The row is found by note_id alone; the note text and article_id of the passed object
        // play no part.
        return "DELETE FROM `Note` WHERE `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotesModel value) {
        if (value.getNote_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNote_id());
        }
      }
    };
    this.__updateAdapterOfNotesModel = new EntityDeletionOrUpdateAdapter<NotesModel>(__db) {
      @Override
      public String createQuery() {
        // The fourth placeholder repeats note_id in the WHERE clause, so an update can change the
        // text and article_id but not the key.
        return "UPDATE OR ABORT `Note` SET `note_id` = ?,`notes` = ?,`article_id` = ? WHERE `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotesModel value) {
        if (value.getNote_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNote_id());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNotes());
        }
        if (value.getArticle_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArticle_id());
        }
        if (value.getNote_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote_id());
        }
      }
    };
    // Compiled once and shared; deleteNotes must acquire it and release it when done.
    this.__preparedStmtOfDeleteNotes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Note WHERE note_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(NotesModel notes) {
    // A failure inside the adapter skips setTransactionSuccessful, so endTransaction in finally
    // rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotesModel.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NotesModel notes) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotesModel.handle(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(NotesModel notes) {
    __db.beginTransaction();
    try {
      // The number of rows updated is dropped, so updating a note_id that has no row completes
      // silently.
      __updateAdapterOfNotesModel.handle(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNotes(String note_ID) {
    // Released in finally after the transaction ends, so the statement goes back to the pool even
    // if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotes.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL, which = never matches, so nothing is deleted.
      if (note_ID == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, note_ID);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotes.release(_stmt);
    }
  }

  @Override
  public List<NotesModel> getAll() {
    // Same join as the interface: notes without a matching article row are left out of the result.
    final String _sql = "SELECT N.* FROM article A INNER JOIN note N ON A.article_id = N.article_id ORDER BY A.updatedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes come from the N.* columns, which are named as in the Note table; a missing name
      // throws.
      final int _cursorIndexOfNoteId = _cursor.getColumnIndexOrThrow("note_id");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfArticleId = _cursor.getColumnIndexOrThrow("article_id");
      final List<NotesModel> _result = new ArrayList<NotesModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotesModel _item;
        _item = new NotesModel();
        // setNote_id receives whatever the cursor holds; the NonNull annotation is not checked
        // here.
        _item.setNote_id(_cursor.getString(_cursorIndexOfNoteId));
        _item.setNotes(_cursor.getString(_cursorIndexOfNotes));
        _item.setArticle_id(_cursor.getString(_cursorIndexOfArticleId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally covers both the normal return and an exception in the
      // loop.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNotesCount(String article_ID) {
    final String _sql = "SELECT count(note_id) FROM Note WHERE article_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (article_ID == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, article_ID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count() always returns one row, so the else branch with 0 covers only an empty cursor.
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
