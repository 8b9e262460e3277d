// Stand-in for com.youth.banner.Transformer: the names of the page animations a banner can be given.
package com.youth.banner;

public enum Transformer {
    Default, Accordion, BackgroundToForeground, ForegroundToBackground, CubeIn, CubeOut, DepthPage,
    FlipHorizontal, FlipVertical, RotateDown, RotateUp, ScaleInOut, Stack, Tablet, ZoomIn, ZoomOut, ZoomOutSlide
}
