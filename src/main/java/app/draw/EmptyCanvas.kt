package app.draw

import app.graphics.Canvas

/**
 * Stands in until drawParams gets a real canvas: there is no bitmap under it.
 */
class EmptyCanvas : Canvas(android.graphics.Canvas())
