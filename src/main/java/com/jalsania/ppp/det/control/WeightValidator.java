package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.WeightItemVO;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 
 * <p>
 * Title: WeightValidator.java
 * </p>
 * 
 * <p>
 * Description: This class recursively traverse the tree and extracts the GDP weights under parent
 * categories.
 * </p>
 * 
 * 
 */
public class WeightValidator {

    /**
     * Recursively traverse through the tree and extract the node's simple values and the child node
     * values. The parent node weight is assigned to the sum of children.
     * 
     * @param tree
     *            The root of the tree that will be traversed
     * @param year
     *            The indicated year of the data record that will be checked
     */
    public static void findParentWeightValues(JTree tree,
                                              int year) {

        DefaultTreeModel model = ((DefaultTreeModel) tree.getModel());

        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();

        // Only the parents below the root are written; the root's own record is never set.
        getSumOfAllNodes(model, rootNode, 0, year);
    }


    /**
     * 
     * Sets the summed GDP weights on all the parent nodes under the given node.
     * 
     * @param model
     *            The tree model
     * @param dmTreeNode
     *            The parent node for which the sum of GDP weights will be calculated
     * @param base
     *            The current value, used for the computational process
     * @param year
     *            The indicated year is used as a constraint during the search process
     */
    protected static void getSumOfAllNodes(DefaultTreeModel model,
                                           DefaultMutableTreeNode dmTreeNode,
                                           double base,
                                           int year) {
        // Leaves are skipped. Each non-leaf child has its subtree sum written and is then
        // descended into, so nested parents are summed again at each level with the same result.
        // The accumulated base does not change any written value.
        for (int i = 0; i < model.getChildCount(dmTreeNode); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getChild(dmTreeNode, i);

            if (node.isLeaf()) {
                continue;
            } else {
                base += getSumOfValues(model, node, year);
                getSumOfAllNodes(model, node, base, year);
            }
        }
    }


    /**
     * 
     * Traverses each node and searches for the GDP weight values.
     * 
     * @param model
     *            The tree model that will be traversed
     * @param dmTreeNode
     *            The node for which the sum will be computed
     * @param year
     *            the selected year of values
     * @return The sum of values of a leaves under the specified parent
     */
    private static double getSumOfValues(DefaultTreeModel model,
                                         DefaultMutableTreeNode dmTreeNode,
                                         int year) {
        // Example: leaves 0.1 and 0.2 under parent B, with B and a leaf 0.3 under A, give B = 0.3
        // and A = 0.6.
        double sum = 0.;

        for (int i = 0; i < model.getChildCount(dmTreeNode); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getChild(dmTreeNode, i);

            if (!node.isLeaf()) {
                sum += getSumOfValues(model, node, year);
            } else {
                if (node.getUserObject() instanceof WeightItemVO) {
                    WeightItemVO item = (WeightItemVO) node.getUserObject();

                    WeightItemVO.WeightData data = item.getDataOfYear(year);

                    if (data != null) {
                        // A missing record or a null weight adds 0, so a parent whose leaves are
                        // all blank is written as 0.0 rather than left null.
                        sum +=
                                (((data.getGdpWeight() == null)) ? 0 : data.getGdpWeight()
                                        .doubleValue());
                    }

                }
            }
        }

        // Any existing parent weight is overwritten. A new parent record only gets status "O",
        // without a year, version or country.
        if (dmTreeNode.getUserObject() instanceof WeightItemVO) {
            WeightItemVO parent = (WeightItemVO) dmTreeNode.getUserObject();
            WeightItemVO.WeightData parentData = parent.getDataOfYear(year);

            if (parentData == null) {
                parentData = parent.new WeightData();
                parentData.setStatus("O");
            }

            parentData.setGdpWeight(sum);
            parent.addRefYearData(parentData, year);
        }

        return sum;
    }

}
