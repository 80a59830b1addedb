package ro.quadeza.app.ui

import androidx.compose.ui.graphics.Color

import ro.quadeza.app.venue.GeoPoint

/** A map marker at a coordinate, with its color and an optional key. */
class MapPin(val point: GeoPoint, val color: Color, val key: String = "")
