/*
 * Declares an empty final class with no fields or methods.
 */
package ru.telneza.common;

public final class ResIds {
}
