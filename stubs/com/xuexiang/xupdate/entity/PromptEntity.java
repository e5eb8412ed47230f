// Stand-in for the XUpdate library (not served by any registry here), written from the app's calls.
package com.xuexiang.xupdate.entity;

/** Prompt options; the stand-in has none. */
public class PromptEntity {
}
