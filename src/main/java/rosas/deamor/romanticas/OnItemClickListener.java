package rosas.deamor.romanticas;

/**
 * Receives the click on an item of a list, by its position.
 */
public interface OnItemClickListener {
  /**
   * Positions count from zero: the third tile gives 2.
   */
  void onItemClick(int index);
}
