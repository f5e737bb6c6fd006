/*
 * Genders that parseProfile matches by exact name; getGenderCode maps them to letters.
 */
package com.miteRix.ads;

public enum Gender {
	boy, girl
}
