/*
 * The two ways a Node combines its children, as printed by Node.toString.
 */
package com.misatra.goodwill.models;

public enum NodeType {
    AND, OR
}
