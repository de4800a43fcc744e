/*
 * Serializable copy of a BlockType that keeps only both users, both hashes, Sum and Vallet,
 * leaving out the password, IDs, Users list, resTO and resAnti.
 */
package SKR;

import java.io.Serializable;

class BlockToSave implements Serializable {
	private static final long serialVersionUID = 1L;
	public String User1 = "";
	public String User2 = "";
	public String ValHash1 = "";
	public String ValHash2 = "";
	public String Vallet = "";
	double Sum = 0;
	public BlockToSave(BlockType block)
	{
		this.User1 = block.User1;
		this.User2 = block.User2;
		this.ValHash1 = block.ValHash1;
		this.ValHash2 = block.ValHash2;
		this.Sum = block.Sum;
		this.Vallet = block.Vallet;
	}
}
