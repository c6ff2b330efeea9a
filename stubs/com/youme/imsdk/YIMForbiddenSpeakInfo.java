/* Stand-in for the YouMe IM SDK's YIMForbiddenSpeakInfo: a type of a listener parameter only. */
package com.youme.imsdk;

public class YIMForbiddenSpeakInfo {
}
