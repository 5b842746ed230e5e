// Stand-in for the separate video-trimmer library: the path of the last file the trimmer wrote.
package com.ixrara.videoTrimmer.utils;

public class TrimmedVideo {
    public static String outputPath = "";
}
