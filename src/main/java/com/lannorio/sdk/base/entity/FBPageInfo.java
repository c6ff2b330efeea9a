/*
 * One page of Facebook friends.
 */
package com.lannorio.sdk.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FBPageInfo implements Serializable {
    public List<Object> data = new ArrayList<Object>();
}
