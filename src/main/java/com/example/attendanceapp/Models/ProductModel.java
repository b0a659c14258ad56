/*
 * Holds a status with a list of entries, each an id and a name string; the getter returns the
 * parsed list itself, which is null if the key was missing.
 */
package com.example.attendanceapp.Models;

import java.util.ArrayList;

/**
 * Answer to product: a list of entries.
 */
public class ProductModel {

    private String status;
    private ArrayList<Respones> respones;

    public String getStatus() {
        return status;
    }

    public ArrayList<Respones> getRespones() {
        return respones;
    }

    public static class Respones {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
