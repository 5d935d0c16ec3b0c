package com.evrinia.ash.App_DB;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

public class DatabaseClient {
    private Context context;
    private static DatabaseClient mInstance;

    // Main database instance which we will use perform database operation in our app...
    private AppDatabase appDatabase;


    private DatabaseClient(Context mContext) {
        this.context = mContext.getApplicationContext();

        // Creating database with room
        appDatabase = Room.databaseBuilder(mContext.getApplicationContext(),
                AppDatabase.class, "ASHPublication").addMigrations(MIGRATION_1_2).build();
    }

    //Creating new Synchronised instance to make database is not modified via multiple thread..
    public static synchronized DatabaseClient getInstance(Context context) {
        // Because the method is synchronized, the null check and creation happen together, so only
        // one Room database is built. Later calls ignore their context argument.
        if (mInstance == null) {
            mInstance = new DatabaseClient(context);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }


    /**
     * Upgrades schema version 1 to 2 by adding publicationName to Issue when it is absent, then
     * filling it for existing rows. The probe SELECT comes first because ALTER TABLE ADD COLUMN
     * fails on a column that already exists.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // A failing SELECT is taken to mean the column is missing, and only then is it added.
            try {

                // check whether the column already exists
                database.query("SELECT publicationName FROM ISSUE");
            }catch (Exception e){
                try{

                    database.execSQL("ALTER TABLE Issue " + " ADD COLUMN publicationName TEXT");
                }catch (Exception e1){

                }
            }

            // Default for previous records to "The Hematologist"
            database.execSQL("UPDATE Issue " + " SET publicationName = 'The Hematologist'"+" WHERE publicationName IS NULL");
        }
    };

}
