package hk.com.elridex.pojo.order;

/** An order as the trading server keeps it. */
public class SPApiOrder {
    public static final int STATUS_WORKING = 1;
    public static final int STATUS_INACTIVE = 2;
    public static final int STATUS_PENDING_APPROVAL = 3;

    public String AccNo;
    public String ProdCode;
    public int InstNo;
    /** Given by the server when it takes the order. */
    public long IntOrderNo;
    public String ClOrderId;
    public String ExchOrderNo;
    public double Price;
    public double Qty;
    public char BuySell;
    public int Status;
    /** Approval terms, set when the order is submitted for approval. */
    public int MinNumOfMaker;
    public int TotalNumOfMaker;
    public long OrderGroupSeq;
    public double CheckerLimit;
    public String LimitCcy;
}
