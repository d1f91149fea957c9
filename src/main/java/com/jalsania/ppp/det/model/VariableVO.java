/*
 * Stores a name with four double values, q_min, q_max, xq_min and xq_max, each 0.0 until set.
 * toString lists them one per line.
 */
package com.jalsania.ppp.det.model;

public class VariableVO
{

  private String name;

  private double q_min;

  private double q_max;

  private double xq_min;

  private double xq_max;

  public VariableVO()
  {
    super();
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public double getQ_max()
  {
    return q_max;
  }

  public void setQ_max(double q_max)
  {
    this.q_max = q_max;
  }

  public double getQ_min()
  {
    return q_min;
  }

  public void setQ_min(double q_min)
  {
    this.q_min = q_min;
  }

  public double getXq_max()
  {
    return xq_max;
  }

  public void setXq_max(double xq_max)
  {
    this.xq_max = xq_max;
  }

  public double getXq_min()
  {
    return xq_min;
  }

  public void setXq_min(double xq_min)
  {
    this.xq_min = xq_min;
  }

  @Override
  public String toString()
  {
    // Uses the platform line separator, so the text differs between operating systems. Every line,
    // including the last, ends with it. An unnamed variable prints "Variable: null" first.
    String newline = System.getProperty("line.separator");
    StringBuffer buf = new StringBuffer();
    buf.append("Variable: " + this.getName()).append(newline);
    buf.append("q_min = " + this.getQ_min()).append(newline);
    buf.append("q_max = " + this.getQ_max()).append(newline);
    buf.append("xq_min = " + this.getXq_min()).append(newline);
    buf.append("xq_max = " + this.getXq_max()).append(newline);
    return buf.toString();
  }
}
