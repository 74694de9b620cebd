/*
 * Runs renderUsers later; posted when a page of users arrived while hidden.
 */
package net.norlalin.keiko.page;

class UserFollowRenderTask implements Runnable {
  final UserFollowPage page;

  UserFollowRenderTask(UserFollowPage userFollowPage) {
    this.page = userFollowPage;
  }

  @Override
  public void run() {
    this.page.renderUsers();
  }
}
