/*
 * Declares the Room database over the Article, Issue and Note tables at schema version 2, with one
 * abstract DAO getter per table that AppDatabase_Impl implements.
 */
package com.evrinia.ash.App_DB;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.Models.NotesModel;

/**
 * exportSchema false means Room writes no schema file for this version.
 */
@Database(entities = {ArticleModel.class, IssueModel.class, NotesModel.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract Dao articleDao();

    public abstract IssueModel.Dao_issue dao_issue();

    public abstract NotesModel.Dao_Notes dao_notes();
}
