/*
 * Concrete Room database. It builds the SQLite open helper, whose callback creates, drops and
 * validates the three tables. It also registers those tables with the invalidation tracker,
 * empties them on request, and hands out one lazily built DAO per table. RoomOpenHelper calls
 * createAllTables for a new database file and validateMigration after a migration, and on every
 * open it compares the stored identity hash with the expected one, so the table definitions, the
 * validation maps and the hash must all change together.
 */
package com.evrinia.ash.App_DB;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.Models.IssueModelDao_issue_Impl;
import com.evrinia.ash.Models.NotesModel;
import com.evrinia.ash.Models.NotesModelDao_Notes_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes a DAO assigned inside the synchronized block visible to threads that read it on
   * the unlocked fast path.
   */
  private volatile Dao _dao;

  private volatile IssueModel.Dao_issue _daoIssue;

  private volatile NotesModel.Dao_Notes _daoNotes;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate must equal the version in @Database, or RoomOpenHelper treats
    // the file as needing a migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the Article map in
        // validateMigration exactly, or a migrated database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Article` (`article_id` TEXT NOT NULL, `issue_title` TEXT, `article_title` TEXT, `category` TEXT, `published_date` TEXT, `isLocked` INTEGER NOT NULL, `html` TEXT, `is_full` TEXT, `Year` TEXT, `publication_Name` TEXT, `publicationId` TEXT, `brandColor` TEXT, `createdDate` TEXT, `updatedDate` TEXT, `issue_id` TEXT, `issue_date` TEXT, `web_url` TEXT, `Citation` TEXT, `submitted_date` TEXT, `accepted_date` TEXT, `DOI` TEXT, `pdfAvailable` INTEGER NOT NULL, `note_Count` INTEGER NOT NULL, `authorModelList` TEXT, PRIMARY KEY(`article_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Issue` (`issue_id` TEXT NOT NULL, `Issue_title` TEXT, `img_path` TEXT, `is_full` TEXT, `date_downloaded` TEXT, `pubDate` TEXT, `isDownloaded` INTEGER NOT NULL, `publicationName` TEXT, PRIMARY KEY(`issue_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`note_id` TEXT NOT NULL, `notes` TEXT, `article_id` TEXT, PRIMARY KEY(`note_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table stores the identity hash that RoomOpenHelper checks on later
        // opens; it is the same string passed as the identity hash argument at the end of the
        // constructor call.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a962e76f3aa5a3662cd063f6f7bd932c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Article`");
        _db.execSQL("DROP TABLE IF EXISTS `Issue`");
        _db.execSQL("DROP TABLE IF EXISTS `Note`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to any callbacks added on the database builder, one at a time in
        // registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle is stored and the invalidation tracker is set up before user
        // callbacks run, so queries those callbacks make already go through a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema for Article, built as Column(name, type, notNull, primaryKeyPosition);
        // e.g. article_id is TEXT, NOT NULL and key position 1, while isLocked is INTEGER NOT NULL
        // with position 0, meaning not part of the key. The 24 is the initial map capacity, equal
        // to the column count.
        final HashMap<String, TableInfo.Column> _columnsArticle = new HashMap<String, TableInfo.Column>(24);
        _columnsArticle.put("article_id", new TableInfo.Column("article_id", "TEXT", true, 1));
        _columnsArticle.put("issue_title", new TableInfo.Column("issue_title", "TEXT", false, 0));
        _columnsArticle.put("article_title", new TableInfo.Column("article_title", "TEXT", false, 0));
        _columnsArticle.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsArticle.put("published_date", new TableInfo.Column("published_date", "TEXT", false, 0));
        _columnsArticle.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0));
        _columnsArticle.put("html", new TableInfo.Column("html", "TEXT", false, 0));
        _columnsArticle.put("is_full", new TableInfo.Column("is_full", "TEXT", false, 0));
        _columnsArticle.put("Year", new TableInfo.Column("Year", "TEXT", false, 0));
        _columnsArticle.put("publication_Name", new TableInfo.Column("publication_Name", "TEXT", false, 0));
        _columnsArticle.put("publicationId", new TableInfo.Column("publicationId", "TEXT", false, 0));
        _columnsArticle.put("brandColor", new TableInfo.Column("brandColor", "TEXT", false, 0));
        _columnsArticle.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0));
        _columnsArticle.put("updatedDate", new TableInfo.Column("updatedDate", "TEXT", false, 0));
        _columnsArticle.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0));
        _columnsArticle.put("issue_date", new TableInfo.Column("issue_date", "TEXT", false, 0));
        _columnsArticle.put("web_url", new TableInfo.Column("web_url", "TEXT", false, 0));
        _columnsArticle.put("Citation", new TableInfo.Column("Citation", "TEXT", false, 0));
        _columnsArticle.put("submitted_date", new TableInfo.Column("submitted_date", "TEXT", false, 0));
        _columnsArticle.put("accepted_date", new TableInfo.Column("accepted_date", "TEXT", false, 0));
        _columnsArticle.put("DOI", new TableInfo.Column("DOI", "TEXT", false, 0));
        _columnsArticle.put("pdfAvailable", new TableInfo.Column("pdfAvailable", "INTEGER", true, 0));
        _columnsArticle.put("note_Count", new TableInfo.Column("note_Count", "INTEGER", true, 0));
        _columnsArticle.put("authorModelList", new TableInfo.Column("authorModelList", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticle = new TableInfo("Article", _columnsArticle, _foreignKeysArticle, _indicesArticle);
        // TableInfo.read loads the schema actually present in the file, and any difference in
        // columns, foreign keys or indices throws, which aborts opening the database.
        final TableInfo _existingArticle = TableInfo.read(_db, "Article");
        if (! _infoArticle.equals(_existingArticle)) {
          throw new IllegalStateException("Migration didn't properly handle Article(com.evrinia.ash.Models.ArticleModel).\n"
                  + " Expected:\n" + _infoArticle + "\n"
                  + " Found:\n" + _existingArticle);
        }
        // Same check for Issue, whose only NOT NULL columns are issue_id and isDownloaded.
        final HashMap<String, TableInfo.Column> _columnsIssue = new HashMap<String, TableInfo.Column>(8);
        _columnsIssue.put("issue_id", new TableInfo.Column("issue_id", "TEXT", true, 1));
        _columnsIssue.put("Issue_title", new TableInfo.Column("Issue_title", "TEXT", false, 0));
        _columnsIssue.put("img_path", new TableInfo.Column("img_path", "TEXT", false, 0));
        _columnsIssue.put("is_full", new TableInfo.Column("is_full", "TEXT", false, 0));
        _columnsIssue.put("date_downloaded", new TableInfo.Column("date_downloaded", "TEXT", false, 0));
        _columnsIssue.put("pubDate", new TableInfo.Column("pubDate", "TEXT", false, 0));
        _columnsIssue.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsIssue.put("publicationName", new TableInfo.Column("publicationName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIssue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIssue = new TableInfo("Issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
        final TableInfo _existingIssue = TableInfo.read(_db, "Issue");
        if (! _infoIssue.equals(_existingIssue)) {
          throw new IllegalStateException("Migration didn't properly handle Issue(com.evrinia.ash.Models.IssueModel).\n"
                  + " Expected:\n" + _infoIssue + "\n"
                  + " Found:\n" + _existingIssue);
        }
        // Same check for Note; article_id is a plain TEXT column with no foreign key, so notes are
        // not removed automatically when their article is.
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(3);
        _columnsNote.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 1));
        _columnsNote.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
        _columnsNote.put("article_id", new TableInfo.Column("article_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(_db, "Note");
        if (! _infoNote.equals(_existingNote)) {
          throw new IllegalStateException("Migration didn't properly handle Note(com.evrinia.ash.Models.NotesModel).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
      }
    }, "a962e76f3aa5a3662cd063f6f7bd932c", "ac497796f0e55a9201e7b7b061438d72");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory comes from the builder configuration, so this class does not fix which
    // SQLite helper implementation is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only changes to these three tables are reported to observers of the tracker.
    return new InvalidationTracker(this, "Article","Issue","Note");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Article`");
      _db.execSQL("DELETE FROM `Issue`");
      _db.execSQL("DELETE FROM `Note`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes the log, and VACUUM then shrinks
      // the file; VACUUM is skipped while an outer transaction is still open, because SQLite
      // refuses it inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Dao articleDao() {
    // Double-checked locking: the unlocked read returns an existing DAO cheaply, and the second
    // null check inside the lock makes two threads that race here still create only one Dao_Impl.
    if (_dao != null) {
      return _dao;
    } else {
      synchronized(this) {
        if(_dao == null) {
          _dao = new Dao_Impl(this);
        }
        return _dao;
      }
    }
  }

  @Override
  public IssueModel.Dao_issue dao_issue() {
    if (_daoIssue != null) {
      return _daoIssue;
    } else {
      synchronized(this) {
        // Same lazy single-instance pattern as articleDao, guarded by the same lock on this
        // database.
        if(_daoIssue == null) {
          _daoIssue = new IssueModelDao_issue_Impl(this);
        }
        return _daoIssue;
      }
    }
  }

  @Override
  public NotesModel.Dao_Notes dao_notes() {
    if (_daoNotes != null) {
      return _daoNotes;
    } else {
      synchronized(this) {
        // Same pattern again for the notes DAO.
        if(_daoNotes == null) {
          _daoNotes = new NotesModelDao_Notes_Impl(this);
        }
        return _daoNotes;
      }
    }
  }
}
