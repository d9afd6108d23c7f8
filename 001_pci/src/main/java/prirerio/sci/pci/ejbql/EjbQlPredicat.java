/*
 * Holds one where-clause entry: a predicate text with its parse node, or a special entry for AND,
 * OR, "(", "NOT (" or ")".
 */
package prirerio.sci.pci.ejbql;

import prirerio.sci.pci.parseQL.parser.SimpleNode;

public class EjbQlPredicat
{
    private SimpleNode node;
    private String     predicat;
    private boolean    special;
    private boolean    not_;
    
    public EjbQlPredicat(SimpleNode node, String predicat)
    {
        this.node = node;
        this.predicat = predicat;
        this.special = false;
        if (this.isLogical() || this.isPar())
        {
            this.special = true;
            node    = null;
        }
    }
    
    public boolean isSpecial()
    {
        return this.special;
    }
    
    public void setPredicat(String s)
    {
        predicat = s;
    }
    
    public void setToNot(boolean b)
    {
        not_ = b;
        // Only an opening parenthesis changes its text, so a negated group renders as "NOT (".
        if (isParG())
        {
            this.predicat = not_ ? "NOT (" : "(";
        }
    }
        
    public boolean isLogical()
    {
        return this.predicat.equals("OR") || this.predicat.equals("AND");
    }
    
    public boolean isPar()
    {
        if ((!this.isParG()) && (!this.isParD())) return false;
        return true;
    }
    
    public boolean isParG()
    {
        return this.predicat.equals("(") || this.predicat.equals("NOT (");
    }
    public boolean isParD()
    {
        return this.predicat.equals(")");
    }
    
    /**
     * Three spaces per depth level: par 2 puts six spaces before the text.
     */
    public String getPredicatWithOffset(int par)
    {
        byte[] b = new byte[par*3];
        for (int i=0; i<par*3; i++)
            b[i] = 32; //espace
        return new String(b)+predicat;
    }
}
