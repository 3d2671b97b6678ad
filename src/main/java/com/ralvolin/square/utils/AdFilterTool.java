package com.ralvolin.square.utils;

public class AdFilterTool {
    /** A javascript: URL that hides every element of the class. */
    public static String clearAdDivByClass(String className) {
        return "javascript:(function(){var e=document.getElementsByClassName('" + className + "');"
                + "for(var i=0;i<e.length;i++){e[i].style.display='none';}})()";
    }
}
