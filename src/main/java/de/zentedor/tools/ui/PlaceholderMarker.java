package de.zentedor.tools.ui;

/**
 * Empty package-private class with no members or state.
 */
class PlaceholderMarker {}
