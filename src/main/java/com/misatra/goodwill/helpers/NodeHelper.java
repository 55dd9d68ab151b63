/*
 * Builds binary trees of Leaf and Node objects whose leaves hold News, joined by AND or OR. Adding
 * never edits a tree: it wraps the old root in a new Node. The isContains searches keep OR chains
 * free of repeated events.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.models.EEvent;
import com.misatra.goodwill.models.EPercentage;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.INode;
import com.misatra.goodwill.models.Leaf;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.Node;
import com.misatra.goodwill.models.NodeType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NodeHelper
{
	/**
	 * Sorts the caller's list in place, descending by News order, then folds it left. A news at
	 * effective 100 gives AND(tree, leaf); any other positive one gives OR(tree, AND(clone of
	 * tree, leaf)). So A then B at 50 yields OR(A, AND(A', B)). Non-positive news are skipped, and
	 * a non-positive first news makes the result null.
	 */
	public static INode newsToNode(List<News> news) {
		INode node = null;
		

			
		if (news != null && news.size() > 0) {
			Collections.sort(news);
			Collections.reverse(news);
			
			Iterator<News> newsIter = news.iterator();
	
			News n = newsIter.next();
			
			if (PercentageHelper.Get(n) > 0) {
			
				node = new Leaf(n);
			
				while (newsIter.hasNext()) {
					n = newsIter.next();
					if (PercentageHelper.Get(n) > 0) {
						INode right;
						NodeType type;
						if (PercentageHelper.Get(n) == 100) {
							right = new Leaf(n);
							type = NodeType.AND;
						} else {
							INode left;
							// The AND branch gets a clone of the current tree, while the tree
							// object itself stays the new node's left side.
							if (node instanceof Node)
								left = ((Node)node).clone(); 
							else
								left = ((Leaf)node).clone();
							right = new Node(left, NodeType.AND, new Leaf(n));
							type = NodeType.OR;
						}
						node = new Node(node, type, right);
					}
				}
			}
			return node;
		} else return null;
	}
	
	/**
	 * Only OR nodes ; Cannot contains two times same event
	 */
	public static INode newsToOrNode(List<News> news) {
		// Chains news left-deep with OR. The first news always becomes a leaf, and percentages are
		// not checked, unlike addToNode. Later news whose event object is already in the tree are
		// dropped.
		INode newsNode = null;
		
		if (news != null && news.size() > 0) {
			Iterator<News> newsIter = news.iterator();
			
			News n = newsIter.next();
			
			newsNode = new Leaf(n);
			
			while (newsIter.hasNext()) {
				n = newsIter.next();
				if (!isContains(newsNode, n.getEvent())) {
					newsNode = new Node(newsNode, NodeType.OR, new Leaf(n));
				}
			}
				
		}
		
		return newsNode;
	}
	
	public static INode addToNode(INode node, News news) {
		if (news != null && PercentageHelper.Get(news) > 0) {
			if (node != null) {
				if (!isContains(node, news.getEvent())) {
					node = new Node(node, NodeType.OR, new Leaf(news));
					
				}
			} else {
				node = new Leaf(news);
			}
		}
		
		return node;
	}
	
	public static INode addToNode(INode node, INode rightNode, NodeType nodeType) {
		// With no tree yet, rightNode becomes the root as it is and nodeType is unused.
		if (node != null) {
			node = new Node(node, nodeType, rightNode);
		} else {
			node = rightNode;
		}
		
		return node;		
	}
	
	public static INode addToNode(INode node, EEvent e) {
		return addToNode(node, e, EPercentage.FIFTY);
	}
	
	public static INode addToNode(INode node, EEvent e, EPercentage percent) {
		
		if (e == null || percent == null)
			return node;
		
		// Each matching event becomes a News with id -1; the single-news overload skips events
		// already present.
		for (Event ev : NewsHelper.getEvents(e)) {
			node = addToNode(node, new News(-1, ev, percent));
		}
		
		
		return node;
	}
	
	public static boolean isContains(INode node, Event e) {
		if (node == null)
			return false;
		
		if (node.isLeaf()) {
			// Events are compared by reference, so a distinct but equal Event counts as absent.
			if (((Leaf)node).getValue().getEvent() == e) {
				return true;				
			} else {
				return false;
			}
		}

		return isContains(((Node)node).getLeft(), e) || isContains(((Node)node).getRight(), e);
	}
	
	public static boolean isContains(INode node, EEvent e) {
		if (node == null)
			return false;
		
		if (node.isLeaf()) {
			return ((Leaf)node).getValue().isEvent(e);
		}

		return isContains(((Node)node).getLeft(), e) || isContains(((Node)node).getRight(), e);
	}
	
}
