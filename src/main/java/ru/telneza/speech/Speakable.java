package ru.telneza.speech;

/* Marker interface without members. */

public interface Speakable {
}
