/*
 * A SQLite helper whose onCreate runs once, when cities.db is first opened, creating the city
 * table and loading it from the asset; getWords then serves prefix lookups sorted by name. The
 * version stays 1 and onUpgrade is empty, so the table is not rebuilt once it exists.
 */
package com.evberio.clockweatherwidgetfrogs.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evberio.clockweatherwidgetfrogs.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

// The cities the add-location dialog suggests, filled on first use from assets/cities.txt ("Name,CC" a line)
public class DatabaseManager extends SQLiteOpenHelper {
    private final Context m_context;

    public DatabaseManager(Context context) {
        super(context, "cities.db", null, 1);
        this.m_context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (name TEXT, code TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(m_context.getAssets().open("cities.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                // Lines without exactly one comma are skipped, so a name that itself contains a
                // comma is dropped; "Paris, FR" becomes name Paris, code FR after trimming.
                if (parts.length == 2) {
                    ContentValues values = new ContentValues();
                    values.put("name", parts[0].trim());
                    values.put("code", parts[1].trim());
                    db.insert("city", null, values);
                }
            }
        } catch (IOException e) {
            // A failed read is only logged and onCreate still returns normally, so the database
            // keeps whatever rows were inserted and the asset is not read again.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<City> getWords(String prefix) {
        ArrayList<City> cities = new ArrayList<City>();
        Cursor cursor = getReadableDatabase().query("city", new String[]{"name", "code"},
                "name LIKE ?", new String[]{prefix + "%"}, null, null, "name");
        while (cursor.moveToNext()) {
            cities.add(new City(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return cities;
    }
}
