/*
 * Immutable pair of a source resource and a target resource, both fixed at construction.
 */
package com.misatra.goodwill.models;

import java.io.Serializable;

public class InnovationPolicy implements Cloneable ,Serializable {

  private static final long serialVersionUID = 8217465620588777823L;

  private final EResource from;

  private final EResource to;

  public InnovationPolicy(final EResource from, final EResource to) {
    this.from = from;
    this.to = to;
  }

  public EResource getFrom() {
    return from;
  }

  public EResource getTo() {
    return to;
  }

}
