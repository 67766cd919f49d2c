package com.ixnonor.crafts.fragment.newTracking.model;

import dd.m_2;

import proguard.annotation.Keep;

import u9.c_2;

import unnamed.Home;

@Keep
public final class Base {
    @c_2("home")
    private Home home;
    @c_2("version")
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
        return m_2.a(this.home, base.home);
    }

    @Override
    public int hashCode() {
        // Requires home to be non-null. For example, version 2 with a home hash of 5 gives 67.
        return (this.version * 31) + this.home.hashCode();
    }

    @Override
    public String toString() {
        return "Base(version=" + this.version + ", home=" + this.home + ")";
    }
}
