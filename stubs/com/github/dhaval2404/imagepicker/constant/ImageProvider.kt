// Stand-in for the dhaval2404 image picker's provider choice (not served): where the picked image may come from.
package com.github.dhaval2404.imagepicker.constant

enum class ImageProvider { GALLERY, CAMERA, BOTH }
