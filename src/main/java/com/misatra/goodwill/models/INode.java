/*
 * Tree node contract; Leaf answers isLeaf with true.
 */
package com.misatra.goodwill.models;

public interface INode {
	
	boolean isLeaf();
}
