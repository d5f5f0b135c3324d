// Stand-in for the maker's image-loading SDK (not served): the part of its view's size a picture is loaded at (ImageConfig.scaleRatio).
package imagesize

class ScaleRatio(val ratio: Float)
