/*
 * Gson-mapped model for a JSON object with a "home" object and an integer "version", kept by
 * @Keep. equals and hashCode compare both fields, and toString prints them.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import proguard.annotation.Keep;

import unnamed.Home;

@Keep
public final class Base {
    @SerializedName("home")
    private Home home;
    @SerializedName("version")
    private int version;

    public final Home getHome() {
        return this.home;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Base)) {
            return false;
        }
        Base base = (Base) o;
        if (this.version != base.version) {
            return false;
        }
        return Objects.equals(this.home, base.home);
    }

    @Override
    public int hashCode() {
        // Combines the two fields as version*31 plus home's hash, e.g. version 2 gives 62 plus
        // that hash.
        return (this.version * 31) + this.home.hashCode();
    }

    @Override
    public String toString() {
        return "Base(version=" + this.version + ", home=" + this.home + ")";
    }
}
