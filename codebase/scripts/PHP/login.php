<?php
// Logs in a validated user of the database with the right password, or the admin account.
session_start();
require_once __DIR__ . '/common.php';
$entry = pv_posted_entry('login');
pv_report($entry, pv_check($entry));
$user = (string) $_POST['username'];
$password = (string) $_POST['password'];
$admin = pv_entry('admin');
if ($admin !== null && $user === (string) $admin->adminuser->username && password_verify($password, (string) $admin->adminuser->password)) {
    $_SESSION['pv_user'] = $user;
    $_SESSION['pv_admin'] = true;
    pv_done($entry);
}
foreach (pv_users($entry) as $row) {
    if ($row['username'] === $user && $row['ValidationFlag'] == '1' && password_verify($password, $row['password'])) {
        $_SESSION['pv_user'] = $user;
        if ($row['AdminStatus'] == '1') {
            $_SESSION['pv_admin'] = true;
        }
        pv_done($entry);
    }
}
pv_go($entry->currentpage, '?denied=1');
