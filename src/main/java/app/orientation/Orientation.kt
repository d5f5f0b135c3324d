package app.orientation

class Orientation(val orientation: Int)
