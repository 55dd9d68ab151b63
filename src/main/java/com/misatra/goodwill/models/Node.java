/*
 * Builds binary AND/OR expression trees. Each Node joins a left and a right INode under a
 * NodeType, and leaves end the branches. clone copies a whole tree recursively, and toString
 * prints it as a fully parenthesised infix expression by letting each child print itself.
 */
package com.misatra.goodwill.models;

public class Node implements INode {

    protected INode left;
    protected NodeType nodeType;
    protected INode right;

    public Node(INode left, NodeType nodeType, INode right) {
        super();
        this.left = left;
        this.nodeType = nodeType;
        this.right = right;
    }

    /**
     * Copies only the node type; clone fills in the children afterwards, so this constructor on
     * its own yields a node with null children.
     */
    protected Node(final Node node) {
        this.nodeType = node.nodeType;
    }

    public INode getLeft() {
        return left;
    }

    public void setLeft(final INode left) {
        this.left = left;
    }

    public INode getRight() {
        return right;
    }

    public void setRight(final INode right) {
        this.right = right;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(final NodeType nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public Node clone() {
        // Deep copy: Node and Leaf children are cloned recursively, while a null child or a child
        // of any other INode type leaves that side of the copy null. Any exception is rethrown
        // wrapped in a RuntimeException.
        try {
            final Node newNode = new Node(this);
            if (left instanceof Node) {
                newNode.left = ((Node) left).clone();
            }
            if (left instanceof Leaf) {
                newNode.left = ((Leaf) left).clone();
            }
            if (right instanceof Node) {
                newNode.right = ((Node) right).clone();
            }
            if (right instanceof Leaf) {
                newNode.right = ((Leaf) right).clone();
            }
            return newNode;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {

        final StringBuffer sb = new StringBuffer();

        // Only AND and OR produce text, each wrapped in brackets so nesting stays clear: AND(a,
        // OR(b, c)) prints as "(a AND (b OR c))", and a null child prints as "null".
        switch (nodeType) {
        case AND: {
            sb.append("(");
            sb.append(left);
            sb.append(" AND ");
            sb.append(right);
            sb.append(")");
            break;
        }
        case OR: {
            sb.append("(");
            sb.append(left);
            sb.append(" OR ");
            sb.append(right);
            sb.append(")");
            break;
        }
        }
        return sb.toString();
    }

}
